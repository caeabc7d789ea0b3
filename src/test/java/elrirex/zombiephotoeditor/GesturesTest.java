/*
 * Covers touch handling on the effects GL view and RotateGestureDetector. The first test shows
 * that a down event hides the tap tutorial. It also shows that a move keeps the engine's
 * propNumber, while an up event resets it to -1, whether it goes through the view, the scale
 * handler or the rotation handler. The second test feeds two-finger events to the detector and
 * checks the reported turn angle and midpoint.
 */
package elrirex.zombiephotoeditor;

import static elrirex.zombiephotoeditor.TestSupport.effectsScreen;
import static elrirex.zombiephotoeditor.TestSupport.frame;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.apptly.glJni.GL2JNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrirex.zombiephotoeditor.blazar.Model;

@RunWith(RobolectricTestRunner.class)
public class GesturesTest {

    /** An event with one pointer per (x, y) pair. */
    static MotionEvent event(int action, float... xy) {
        // Pointers are made from consecutive x, y pairs with ids 0 to n-1; a trailing unpaired
        // value is ignored because n rounds down.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time are both now; the trailing arguments are metaState 0, buttonState 0,
        // x and y precision 1, then deviceId, edgeFlags, source and flags all 0.
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tapsHideTheTutorialAndEveryGestureClearsThePropOnRelease() {
        MainActivity activity = effectsScreen();
        frame(activity);
        Model model = activity.mEffectsFragment.getModel();
        GL2JNILib engine = model.getEngine().getGl2jniLib();
        View gl = activity.mEffectsFragment.mGlView;
        View tutorial = activity.findViewById(R.id.tapTutorialImage);

        model.showTapTutorial();
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        gl.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        assertEquals(View.INVISIBLE, tutorial.getVisibility());

        // propNumber is set by hand; a move must leave it, and release must clear it to -1.
        engine.propNumber = 3;
        gl.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 90, 60));
        assertEquals(3, engine.propNumber);
        gl.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 90, 60));
        assertEquals(-1, engine.propNumber);

        // The scale and rotation handlers are called directly with an up event and must clear it
        // the same way.
        engine.propNumber = 3;
        model.handleScaleGesture(event(MotionEvent.ACTION_UP, 90, 60));
        assertEquals(-1, engine.propNumber);
        engine.propNumber = 3;
        model.handleRotationGesture(event(MotionEvent.ACTION_UP, 90, 60));
        assertEquals(-1, engine.propNumber);
    }

    @Test
    public void rotationReportsTheTurnBetweenTwoFingersAndTheirMidpoint() {
        float[] seen = new float[3];
        // The listener stores the last reported angle and midpoint.
        RotateGestureDetector detector = new RotateGestureDetector((angle, x, y) -> {
            seen[0] = angle;
            seen[1] = x;
            seen[2] = y;
            return true;
        });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
        // The second pointer goes down at (100, 0), with its index packed into the action through
        // ACTION_POINTER_INDEX_SHIFT.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0));
        // Moving the second finger to (0, 100) turns the line from (0, 0) from 0 to 90 degrees,
        // and the midpoint is (0, 50).
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, 0, 100));
        assertEquals(90, seen[0], 0.01);
        assertEquals(0, seen[1], 0.01);
        assertEquals(50, seen[2], 0.01);
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, -100, 100));
        // At (-100, 100) the line is at 135 degrees, and the reported 45 is the turn since the
        // previous move, not since the start.
        assertEquals(45, seen[0], 0.01);
        // From 135 to -174.3 degrees is a 50.7-degree turn across the seam, not 309.3 back.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 0, -100, -10));
        assertEquals(50.71, seen[0], 0.01);
    }
}
