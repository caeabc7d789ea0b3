/*
 * Hosts the photo editing flow and holds the state its fragments share: the current bitmap, the
 * marked FaceVectors and the male flag. All three are saved to and restored from the instance
 * state bundle. On start, it shows an EffectsFragment straight away when the intent carries
 * EXTRA_KEY_IMAGE. Otherwise, when ALAppController asks for it, it opens the gallery picker, and
 * the picked image is read, rotated by its stored orientation and passed to EyesAndMouthFragment.
 * Back handling moves from the effects fragment's edit mode, to the fragment back stack, to
 * finishing the activity. One static AdMob interstitial is kept, reloaded after each close and
 * showable from other classes.
 */
package elrirex.zombiephotoeditor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ly.appt.SoundEffects;

import elrirex.zombiephotoeditor.Model.FaceVectors;
import elrirex.zombiephotoeditor.helper.ByteImageToSquareBitmapConverter;

public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_KEY_IMAGE = "load_image";
    public static final String EXTRA_KEY_SHARE = "share_image";
    public static final String EXTRA_KEY_STORE = "show_store";
    public static boolean shouldGoHome = false;


    private Bitmap mBitmap;
    private FaceVectors mFaceVectors;
    /**
     * Set by onCreate and setEffectsFragment. It is read by back handling, onPause and the effect
     * view size getters.
     */
    public EffectsFragment mEffectsFragment;
    private boolean mIsMale;
    private ProgressBar progressBar;
    /**
     * Static, so each new MainActivity replaces the earlier ad, and showAdmobInterstitial can
     * reach it without an instance.
     */
    private static InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before any content is set, as window features must be.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Set Interstitial
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();

        // Restores the same three keys that onSaveInstanceState writes. mIsMale falls back to
        // false when its key is absent.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("bitmap")) {
                mBitmap = savedInstanceState.getParcelable("bitmap");
            }
            if (savedInstanceState.containsKey("coordinates")) {
                mFaceVectors = (FaceVectors) savedInstanceState
                        .getSerializable("coordinates");
            }
            mIsMale = savedInstanceState.getBoolean("isMale");
        }

        // An EXTRA_KEY_IMAGE intent skips picking and marking and opens the effects screen
        // directly. EXTRA_KEY_SHARE also asks that screen to open its share menu.
        if(getIntent().hasExtra(EXTRA_KEY_IMAGE)){
            this.mEffectsFragment = new EffectsFragment();

            if (getIntent().hasExtra(EXTRA_KEY_SHARE)) {
                mEffectsFragment.shouldLaunchShareMenu = true;
            }

            getFragmentManager().beginTransaction().replace(android.R.id.content, mEffectsFragment).commit();
        }
        else if(ALAppController.shouldLaunchPhotoGallery){
            galleryClicked();
        }

        shouldGoHome = false;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("bitmap", mBitmap);
        outState.putSerializable("coordinates", mFaceVectors);
        outState.putBoolean("isMale", mIsMale);
    }

    private void galleryClicked() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 is the code onActivityResult matches for this pick.
        startActivityForResult(intent, 1);
        SplashActivity.showAdmobInterstitial();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Any failure ends in the retake toast, including OutOfMemoryError while decoding
                // or a null data Intent.
                try {
                    Bitmap bmp = ByteImageToSquareBitmapConverter
                            .scaleAndCropBytes(
                                    ByteImageToSquareBitmapConverter.readBytesFromInputStream(getContentResolver().openInputStream(data.getData()))
                            );

                    int orientation = getOrientation(this, data.getData());

                    // rotateBitmap can return the unrotated bitmap after OutOfMemoryError, or null
                    // after another exception. A null reaches addNextFragment, and
                    // EyesAndMouthFragment then shows its retake message.
                    bmp = rotateBitmap(bmp, orientation);
                    addNextFragment(bmp);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Please retake photo", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The bitmap is stored at once, but the fragment swap is posted to the main looper. The swap
     * therefore commits after onActivityResult returns rather than inside it.
     */
    private void addNextFragment(final Bitmap bmp) {
        setCurrentBitmap(bmp);
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                Fragment frag = new EyesAndMouthFragment();
                getFragmentManager().beginTransaction().replace(android.R.id.content, frag).commit();
            }
        });
    }

    public void setCurrentBitmap(Bitmap bmp) {
        this.mBitmap = bmp;
    }

    public Bitmap getCurrentBitmap() {
        return this.mBitmap;
    }

    public void setIsMale(boolean isMale) {
        this.mIsMale = isMale;
    }

    public boolean isMale() {
        return this.mIsMale;
    }

    public void setCurrentFaceVectors(FaceVectors faceVectors) {
        this.mFaceVectors = faceVectors;
    }

    public FaceVectors getCurrentFaceVectors() {
        return this.mFaceVectors;
    }

    /**
     * createBitmap applies the matrix and works out new bounds, so 90 degrees on a 400x300 bitmap
     * gives 300x400. Filtering is on to smooth the result.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientationDegree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // avoid crash
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the ORIENTATION column in degrees. It returns 0, no rotation, when the query gives no
     * cursor or not exactly one row.
     */
    private static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null,
                null, null);

        if (cursor == null) {
            return 0;
        }
        try {
            if (cursor.getCount() != 1) {
                return 0;
            }
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    public int getEffectViewWidth() {

        // Returns 0 until the effects fragment and its placeholder exist. It also returns 0 before
        // the placeholder has been laid out, since getWidth reports 0 then.
        if (mEffectsFragment != null && mEffectsFragment.mPlaceHolder != null) {
            return mEffectsFragment.mPlaceHolder.getWidth();
        }
        return 0;

    }

    public int getEffectViewHeight() {

        if (mEffectsFragment != null && mEffectsFragment.mPlaceHolder != null) {
            return mEffectsFragment.mPlaceHolder.getHeight();
        }
        return 0;

    }

    public void setEffectsFragment(EffectsFragment frag) {
        this.mEffectsFragment = frag;
    }

    public void createProgressBar() {
        // Must be called while a layout containing progressbarLoadFace is shown. Otherwise
        // progressBar stays null, and show and hide do nothing.
        progressBar = (ProgressBar) findViewById(R.id.progressbarLoadFace);
    }

    public void showProgressBar() {
        if (progressBar != null) {
            // The tint is reapplied to the indeterminate drawable on every show.
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(Color.parseColor("#e20002"),
                            PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (mEffectsFragment != null) {
            // Back is ignored completely while the model is processing, a flag the goBack branch
            // below also sets.
            if (mEffectsFragment.getModel().isProcessing) {
                return;
            }
            View editControlView = findViewById(R.id.edit_control_view);
            // When the edit controls are visible, Back only cancels the native edit result and
            // leaves edit mode, staying on the current screen.
            if (editControlView != null
                    && editControlView.getVisibility() == View.VISIBLE) {
                mEffectsFragment.getModel().getEngine().getGl2jniLib()
                        .cancelEditResult();
                mEffectsFragment.getModel().exitEditMode();
                mEffectsFragment.getModel().postEdit();
                return;
            }
        }
        FragmentManager mgr = getFragmentManager();
        int backStackCount = mgr.getBackStackEntryCount();
        // A stack entry is popped only when an effects fragment exists and its isNewFace returns
        // false.
        if (mgr.getBackStackEntryCount() > 0
                && (mEffectsFragment != null && (!mEffectsFragment
                .isNewFace() || backStackCount < 1))) {

            mgr.popBackStack();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);

            // A fragment tagged save_image_fragment in the content container is removed in its own
            // transaction.
            Fragment frag = mgr.findFragmentById(android.R.id.content);
            if (frag != null && frag.getTag() != null
                    && frag.getTag().equals("save_image_fragment")) {
                FragmentTransaction ft = mgr.beginTransaction();
                ft.remove(frag);
                ft.commit();
            }

            if (mEffectsFragment != null) {
                if (mEffectsFragment.getModel() != null) {
                    // Guarded separately because getModel may return null here.
                    mEffectsFragment.getModel().isShowingProductInterstitial = false;
                }
            }

        } else if (mEffectsFragment != null) {
            // Marked processing before goBack, so further Back presses are ignored by the check at
            // the top.
            mEffectsFragment.getModel().isProcessing = true;

            mEffectsFragment.goBack();
        } else {
            // With no effects fragment and nothing to pop, the activity ends as cancelled and
            // clears ALAppController's interstitial flag.
            ALAppController.shouldShowInterstitial = false;
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (mEffectsFragment != null) {
            // Stops the native bite animation whenever the screen leaves the foreground.
            mEffectsFragment.getModel().getEngine().getGl2jniLib()
                    .stopBiteAnimation();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
        // Sound is stopped after super.onStop, once the activity is no longer visible.
        SoundEffects.stopSound();
    }

    private InterstitialAd createAdmobInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Each closed ad triggers a new load, so the next showAdmobInterstitial call can
                // find one ready.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {

            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    public static void showAdmobInterstitial() {
        // Does nothing when no ad has finished loading. The static field may still point to an ad
        // created by an earlier MainActivity.
        if(mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
