/*
 * Tests the marker screen shown after a photo is picked, and MainActivity's saved state. The first
 * test drags the left eye marker on the touch view and presses next. It expects the point scaled
 * from view pixels to photo pixels, both ears null, and the effects fragment shown. The second
 * saves state into a Parcel and rebuilds the activity from it, expecting the photo, the markers
 * and the gender to come back.
 */
package elrirex.zombiephotoeditor;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elrirex.zombiephotoeditor.Model.FaceVectors;

@RunWith(RobolectricTestRunner.class)
public class EyesAndMouthTest {

    /**
     * Sends a single-pointer event with zero down and event times straight to the view.
     */
    static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void draggedMarkersAreScaledToThePhotoAndNextOpensEffects() throws Exception {
        MainActivity activity = MainActivityPickTest.pick(Activity.RESULT_OK, MainActivityPickTest.redJpeg());
        View view = activity.findViewById(R.id.eyes_and_mouth_touch_view);
        int viewHeight = view.getHeight();
        assertTrue(viewHeight > 0 && view.getWidth() > 0);

        // The left eye starts at (0.35, 0.4) of the view; drag it from there.
        touch(view, MotionEvent.ACTION_DOWN, (int) (0.35f * view.getWidth()) + 3, (int) (0.4f * viewHeight) + 3);
        // The marker is dropped at (100, 120) in view pixels.
        touch(view, MotionEvent.ACTION_MOVE, 100, 120);
        touch(view, MotionEvent.ACTION_UP, 100, 120);
        activity.findViewById(R.id.btn_next).performClick();
        TestSupport.idle();

        int bitmapHeight = activity.getCurrentBitmap().getHeight();
        FaceVectors vectors = activity.getCurrentFaceVectors();
        // Both coordinates are scaled by bitmap height over view height with integer division; for
        // example, with a 1024-pixel-high view and a 512-pixel-high bitmap, x 100 becomes 50.
        assertEquals(new Point(100 * bitmapHeight / viewHeight, 120 * bitmapHeight / viewHeight), vectors.leftEye);
        assertNull(vectors.leftEar);
        assertNull(vectors.rightEar);
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof EffectsFragment);
    }

    @Test
    public void photoMarkersAndGenderOutliveTheProcess() {
        MainActivity activity = TestSupport.effectsScreen();
        activity.setIsMale(true);
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        // Writing the Bundle through a Parcel and reading it back requires everything saved to be
        // parcelable, as it would be across a process restart.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);

        MainActivity again = Robolectric.buildActivity(MainActivity.class)
                .setup(parcel.readBundle(MainActivity.class.getClassLoader())).get();
        // The rebuilt activity must have a 512-pixel-high photo, the left eye at (180, 200) and
        // isMale true.
        assertEquals(512, again.getCurrentBitmap().getHeight());
        assertEquals(new Point(180, 200), again.getCurrentFaceVectors().leftEye);
        assertTrue(again.isMale());
    }
}
