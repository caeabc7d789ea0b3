/*
 * Checks that calling the static interstitial methods of MainActivity and SplashActivity before
 * any ad has loaded opens no dialog and starts no activity. It also checks that the screens still
 * work afterwards. One exported file is created first, so ShareActivity must still list exactly
 * that path, and the splash start button must still launch MainActivity.
 */
package elrirex.zombiephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void unloadedInterstitialsShowNothingAndScreensStayUsable() throws Exception {
        String image = ShareActivityTest.export("a.jpg", 2000);
        // Cleared so that MainActivity's setup does not start the photo pick request
        // (MainActivityPickTest sets it true to get one), which keeps the started-activity queue
        // empty for the asserts below.
        ALAppController.shouldLaunchPhotoGallery = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();

        MainActivity.showAdmobInterstitial();
        SplashActivity.showAdmobInterstitial();
        // Lets queued work run before checking, so a dialog or start caused by the interstitial
        // calls would be visible.
        TestSupport.idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals(Arrays.asList(image), ShareActivity.GALLERY_PATHS);
        splash.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
