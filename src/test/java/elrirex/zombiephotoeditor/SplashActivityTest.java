/*
 * Clicks each of SplashActivity's two buttons under Robolectric and checks which activity it
 * starts. For the start button, the recorded intent is used to build a fresh MainActivity, whose
 * first result request must be a pick from external image storage.
 */
package elrirex.zombiephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startOpensMainActivityWhichAsksForAPhoto() {
        // setup() runs the activity through create, start and resume, so the buttons are inflated
        // and accept clicks.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_start).performClick();

        // Robolectric records started intents instead of launching them, and this takes the oldest
        // one off that queue.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Building MainActivity from the recorded intent repeats the launch the splash requested.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }

    @Test
    public void myCreationsOpensTheGallery() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_my_creations).performClick();
        assertEquals(ShareActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
