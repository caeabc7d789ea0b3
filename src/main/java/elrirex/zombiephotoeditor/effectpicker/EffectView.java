/*
 * Square tile that shows one effect's image, title and lock badge inside a picker strip. setEffect
 * must run first: it finds the child views through init, stores the effect both in a field and as
 * the view tag, and sets the badge. After that, update, the badge methods and the setters can
 * refresh the same children. Clicks are taken from the overlay child and passed on with the tile
 * itself as the source, and a selected flag is kept for the enclosing scroll view to query.
 */
package elrirex.zombiephotoeditor.effectpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import elrirex.zombiephotoeditor.ALAppController;
import elrirex.zombiephotoeditor.ApptlyApplication;
import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.R;

public class EffectView extends RelativeLayout {
    private static final String TAG = EffectView.class.getSimpleName();

    private static final int SELECTED_COLOR = Color.parseColor("#c00a09");

    private static final float DEFAULT_SCALE = 1;
    private static final float SCALE = 0;

    private Effect mEffect;

    private boolean mSelected = false;
    ImageView mEffectImage;
    ImageView mEffectImageBadge;
    ImageView mEffectImageBadgeTopLeft;
    TextView  mEffectText;
    TextView  mEffectTextCenter;

    View mOverlay;

    public EffectView(Context context) {
        super(context);
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts the tile at its natural size (scale 1) on both axes once its XML children exist.
        ViewHelper.setScaleX(this, DEFAULT_SCALE);
        ViewHelper.setScaleY(this, DEFAULT_SCALE);
    }

    /**
     * Looks up the child views by id only while image, text or overlay is still unset, so repeat
     * calls from setEffect and setOnClickListener do no further lookups; the children must already
     * be inflated.
     */
    private void init() {
        if(mEffectImage == null || mEffectText == null || mOverlay == null) {
            mEffectImage = (ImageView) findViewById(R.id.effect_image);
            mEffectImageBadge = (ImageView) findViewById(R.id.effect_image_badge);
            mEffectImageBadgeTopLeft = (ImageView) findViewById(R.id.effect_image_badge_topleft);
            mEffectText = (TextView) findViewById(R.id.effect_text);
            mEffectTextCenter = (TextView) findViewById(R.id.effect_text_center);
            mOverlay = findViewById(R.id.overlay);
        }
    }

    /**
     * Reads the effect back from the view tag set in setEffect, so it is null until setEffect has
     * run with a non-null effect.
     */
    public Effect getEffect() {
        return (Effect) getTag();
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // A null listener is ignored, leaving any earlier overlay listener in place.
        if (l != null) {
            init();
            mOverlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the tile, not the overlay, as the clicked view, because listeners
                    // such as the scroll view's cast the view they get to EffectView.
                    l.onClick(EffectView.this);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // use the height spec for both dimensions to get a square view
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    public void setEffect(Effect effect) {
        // Null effects are ignored, leaving the tile as it was.
        if (effect != null) {
            init();
            mEffect = effect;
            mEffectImage.setImageResource(effect.getImageResource());
            mEffectText.setText(effect.getTitle());
            mEffectText.setTextColor(Color.WHITE);

            updateEffectImageBadge();

            // The tag is what getEffect returns, so the effect lives in both mEffect and the tag.
            setTag(effect);
        }
    }

    /**
     * Must follow setEffect, since it reads mEffect and the child views found by init; it re-reads
     * image, title and badge state from the stored effect and leaves the text color alone.
     */
    public void update()
    {
        Effect effect = mEffect;
        mEffectImage.setImageResource(effect.getImageResource());
        mEffectText.setText(effect.getTitle());
        updateEffectImageBadge();
    }

    public void updateEffectImageBadge()
    {
        // isCrossEffect returns false, so the free and purchase checks below decide the badge.
        if(isCrossEffect())
        {
            updateCrossEffectImageBadge();
        }
        else if (!mEffect.isFree() && !ALAppController.didPurchaseAll())
        {
            // Paid effect while not everything is bought shows the badge; in gen mode 10 it moves
            // to the top-left badge instead, and otherwise the top-left badge keeps whatever
            // visibility it had.
            mEffectImageBadge.setVisibility(VISIBLE);

            if (ALAppController.getGenMode() == 10)
            {
                mEffectImageBadge.setVisibility(View.GONE);
                mEffectImageBadgeTopLeft.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Free effects, or a full purchase, hide both badges.
            mEffectImageBadge.setVisibility(View.GONE);
            mEffectImageBadgeTopLeft.setVisibility(View.GONE);
        }
    }

    public void updateCrossEffectImageBadge()
    {
        // Only on the Amazon build does it open the shared preferences named by ALAppController.
        if (ApptlyApplication.isAmazonApp())
        {
            ApptlyApplication.context().getSharedPreferences(  ALAppController.getAmazonSharedPreferenceName(),
                                                                                            Context.MODE_PRIVATE );
        }
    }

    public void setEffectSelected(boolean isSelected) {
        if (mSelected == isSelected) {
            return;
        }
        // Only records the flag; the scroll view's selection lookups read it through
        // isEffectSelected.
        mSelected = isSelected;
    }

    public boolean isEffectSelected() {
        return mSelected;
    }

    public void setEffectButtonImage(int resId) {
        mEffectImage.setImageResource(resId);
    }

    public void setEffectTextColorAndTypeface(int color,
                                              int typeface) {
        mEffectText.setTextColor(color);
        // A null typeface with a style value makes Android use the default family in that style,
        // e.g. Typeface.BOLD.
        mEffectText.setTypeface(null, typeface);
    }

    public void setCenterText(String text) {
        // INVISIBLE rather than GONE keeps the bottom title's space in the layout while the
        // centered text takes its place.
        mEffectText.setVisibility(View.INVISIBLE);
        mEffectTextCenter.setVisibility(View.VISIBLE);
        mEffectTextCenter.setText(text);
    }

    public void setBadgeImage(int resId) {
        // Forces the badge visible regardless of the purchase checks; a later update call may hide
        // it again.
        mEffectImageBadge.setVisibility(VISIBLE);
        mEffectImageBadge.setImageResource(resId);
    }
    
    private boolean isCrossEffect()
    {
        return false;
    }

}
