/*
 * Launcher screen that preloads one interstitial ad and routes its two buttons. Start marks that
 * the photo gallery should open and starts MainActivity, while My Creations starts ShareActivity.
 */
package elrirex.zombiephotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher screen: Start picks a photo in MainActivity, My Creations opens the gallery.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Static so showAdmobInterstitial works without an instance.
     */
    private static InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Each onCreate builds a new ad and replaces the static one, so showAdmobInterstitial
        // always uses the latest.
        mInterstitialAdMob = new InterstitialAd(this);
        mInterstitialAdMob.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity so the flag is already true when the next activity
                // starts.
                ALAppController.shouldLaunchPhotoGallery = true;
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
        });

        findViewById(R.id.btn_my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, ShareActivity.class));
            }
        });
    }

    /**
     * Callable from any screen; before the first onCreate the ad is still null, and nothing is
     * shown.
     */
    public static void showAdmobInterstitial() {
        // Does nothing when no ad is loaded yet.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
