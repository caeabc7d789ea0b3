/*
 * Horizontal strip of effect tiles with single selection. addEffects locates the LinearLayout
 * container among the inflated children, fills it with one EffectView per effect and routes each
 * tile's click through one shared listener. That listener selects the tile, after the client
 * listener agrees if one is set, and setSelectedEffect then flags the tiles holding that same
 * object and scrolls the tile with the same effect mode to the centre. The selection queries scan
 * the container's children in order.
 */
package elrirex.zombiephotoeditor.effectpicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.R;

public class EffectsHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = "EffectsHorizontalScrollView";
    private LinearLayout mContainer;
    private Effect [] mEffects;

    private OnEffectClickListener mOnEffectClickListener;

    /**
     * Shared by every tile; the view is the tile itself because EffectView forwards overlay clicks
     * with itself as source.
     */
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            EffectView effectView = (EffectView) view;
            if (mOnEffectClickListener == null) {
                setSelectedEffect(effectView.getEffect(), view);
            } else if (mOnEffectClickListener.onEffectClick(effectView.getEffect(), effectView)) {
                setSelectedEffect(effectView.getEffect(), view);
            }
        }
    };

    public EffectsHorizontalScrollView(Context context) {
        super(context);
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        mOnEffectClickListener = listener;
    }

    public Effect[] getEffects() {
        return mEffects;
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    public void addEffects(Effect[] effects) {
        mEffects = effects;
        // Reusing a known container clears its old tiles, so repeated calls replace the strip
        // rather than append to it.
        if(mContainer != null)
        {
            mContainer.removeAllViews();
        }
        else if(getChildAt(0) instanceof LinearLayout)
        {
            mContainer = (LinearLayout) getChildAt(0);
        }
        else{
            // Otherwise the first child must be a FrameLayout, and the first LinearLayout among
            // its direct children becomes the container; if none is found mContainer stays null.
            FrameLayout frameLayoutRoot = (FrameLayout)getChildAt(0);
            for (int i = 0; i < frameLayoutRoot.getChildCount(); i++) {
                View  child = frameLayoutRoot.getChildAt(i);
                if(child instanceof  LinearLayout)
                {
                    mContainer = (LinearLayout) child;
                    break;
                }
            }
        }

        for (Effect effect : effects) {
            EffectView effectView = (EffectView) LayoutInflater.from(getContext())
                    .inflate(R.layout.row_effect, mContainer, false);
            effectView.setEffect(effect);
            // setEffect runs before the listener, so the tile's child views are already looked up.
            effectView.setOnClickListener(mOnClickListener);
            mContainer.addView(effectView);
        }
    }

    public Effect getSelectedEffect() {
        // Returns the first selected tile's effect in container order, or null when there are no
        // tiles or none is selected.
        if(mContainer == null || mContainer.getChildCount() <= 0)
        {
            return null;
        }
        for(int i=0; i < mContainer.getChildCount(); i++)
        {
            EffectView effectView = (EffectView) mContainer.getChildAt(i);
            if (effectView != null && effectView.isEffectSelected()) {
                return effectView.getEffect();
            }
        }
        return null;
    }

    public int getSelectedEffectIndex() {
        if(mContainer == null || mContainer.getChildCount() <= 0)
        {
            return -1;
        }
        for(int i=0; i < mContainer.getChildCount(); i++)
        {
            EffectView effectView = (EffectView) mContainer.getChildAt(i);
            if (effectView != null && effectView.isEffectSelected()) {
                // Same scan as getSelectedEffect but yields the child position, with -1 when
                // nothing is selected.
                return i;
            }
        }
        return -1;
    }

    public void setSelectedEffect(Effect selectedEffect) {

        if (mContainer == null || selectedEffect == null || mContainer.getChildCount() <= 0) {
            return;
        }

        View effectViewToScrollTo = null;

        for(int i=0; i < mContainer.getChildCount(); i++)
        {
            EffectView effectView= (EffectView) mContainer.getChildAt(i);
            if (effectView != null) {
                // Selection uses object identity, so only tiles holding the very same Effect
                // instance are flagged and all others are cleared.
                effectView.setEffectSelected(selectedEffect == effectView.getEffect());
                // The scroll target instead matches by effect mode, and the last matching tile in
                // container order wins.
                if (selectedEffect.getEffectMode(true) == effectView.getEffect().getEffectMode(true)) {
                    effectViewToScrollTo = effectView;
                }
            }
        }

        // center the view of the selected effect
        final View v = effectViewToScrollTo;
        if (v != null) {
            // Posting defers the scroll until after the current message, so pending layout can
            // give the tile its final left and right.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Puts the tile's centre at the strip's centre: a tile spanning 600 to 800 in
                    // a 1000-px-wide strip gives 700 - 500 = 200.
                    smoothScrollTo((v.getLeft() + v.getRight()) / 2 - (getWidth() / 2), 0);
                }
            });
        }
    }

    public void setSelectedEffect(Effect selectedEffect, View editView) {
        // Delegates to the one-argument form; the view argument is not read.
        setSelectedEffect(selectedEffect);
    }

    public void update() {
        // Requires addEffects to have set mContainer; each tile refreshes from its own stored
        // effect.
        for(int i=0; i < mContainer.getChildCount(); i++)
        {
            EffectView effectView= (EffectView) mContainer.getChildAt(i);
            if (effectView != null) {
                effectView.update();
            }
        }
    }

    public interface OnEffectClickListener {
        /**
         * Returning true lets the click select the tile; false leaves the selection unchanged.
         */
        boolean onEffectClick(Effect effect, EffectView effectView);
    }

}
