/*
 * Lets the user place facial feature markers on the photo that MainActivity holds, then passes the
 * marked points on to the effects screen. onViewCreated loads the current bitmap into the touch
 * view, records its height and sizes both views as squares. If no usable bitmap exists, it pops
 * back instead. onViewCreated also posts a runnable that clears FLAG_NOT_TOUCHABLE, so touches
 * blocked during an earlier screen switch come back once this screen is shown. The next button
 * blocks touches and builds a FaceVectors from the touch view's points, scaled against the stored
 * height. It stores that vector and a new EffectsFragment on MainActivity, then swaps the content
 * to that fragment.
 */
package elrirex.zombiephotoeditor;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import elrirex.zombiephotoeditor.Model.FaceVectors;
import elrirex.zombiephotoeditor.View.Androtech;
import elrirex.zombiephotoeditor.View.EyesAndMouthView;

public class EyesAndMouthFragment extends LargeViewFragment {
    @SuppressWarnings("unused")
    private static final String TAG = EyesAndMouthFragment.class.getSimpleName();
    ImageView previewImageView;
    /**
     * Height in pixels of the source bitmap. It is set only in onViewCreated's else branch, so it
     * stays 0 when the bitmap was missing.
     */
    private int bitmapHeight;
    EyesAndMouthView mEyesAndMouthTouchView;

    private TextView place_features_text;
    private TextView next_button_text;
    private FrameLayout btn_next;
    private Typeface ttfHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_eyes_and_mouth_acitivty,
                container, false);
        mEyesAndMouthTouchView = (EyesAndMouthView) view
                .findViewById(R.id.eyes_and_mouth_touch_view);
        previewImageView = (ImageView) view.findViewById(R.id.preview_image);

        ttfHeader= Androtech.getHeaderTypeface(getActivity());

        place_features_text=(TextView)view.findViewById(R.id.place_features_text);
        place_features_text.setTypeface(ttfHeader);

        next_button_text=(TextView)view.findViewById(R.id.next_button_text);
        next_button_text.setTypeface(ttfHeader);

        btn_next=(FrameLayout)view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes false, so every press of this button records the face as not male.
                nextStep(false);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bitmap bmp = ((MainActivity) getActivity()).getCurrentBitmap();
        // A recycled bitmap can no longer be drawn, so it is treated like a missing one.
        if (bmp == null || bmp.isRecycled()) {
            Toast.makeText(getActivity(), "Please retake photo",
                    Toast.LENGTH_LONG).show();
            // Leaves this screen. The posted runnable below is still queued, and bitmapHeight
            // stays 0.
            getActivity().getFragmentManager().popBackStack();
        }else{
            bitmapHeight = bmp.getHeight();

            // Ears are turned off in the touch view, but nextStep still reads both ear points from
            // it and puts them in the vector.
            mEyesAndMouthTouchView.setEarsEnabled(false);
            mEyesAndMouthTouchView.setPreviewImageBitmap(bmp);
            scaleLargeView(mEyesAndMouthTouchView);
            scaleLargeView(previewImageView);
        }

        // Posted rather than run now, so the flag is cleared after the current main-thread work.
        // The null check covers the fragment having been detached by then, for example after the
        // popBackStack above.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null)
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }

    private void nextStep(boolean male) {
        // Block touches while switching to the effects screen
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ((MainActivity) getActivity()).setIsMale(male);
        FaceVectors vector = new FaceVectors(mEyesAndMouthTouchView.getLeftEyePoint(),
                mEyesAndMouthTouchView.getLeftEarPoint(),mEyesAndMouthTouchView.getRightEyePoint(),
                mEyesAndMouthTouchView.getRightEarPoint(),mEyesAndMouthTouchView.getMouthPoint());
        // Both heights are needed because the points come from the touch view, which
        // scaleLargeView sized from the screen, while the bitmap has its own height. This relies
        // on onViewCreated having taken its else branch.
        vector.scale(mEyesAndMouthTouchView.getHeight(), bitmapHeight);
        ((MainActivity) getActivity()).setCurrentFaceVectors(vector);
        EffectsFragment frag = new EffectsFragment();
        ((MainActivity) getActivity()).setEffectsFragment(frag);
        // Added to the back stack so that MainActivity.onBackPressed can pop back to this screen.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, frag).addToBackStack(null)
                .commit();

    }

}
