/*
 * Exercises EyesAndMouthView's marker dragging and point getters on a 400 by 400 layout, whose
 * default marker positions are noted at the layout call. Each drag sends one down, move and up
 * event. The tests show that the shown marker nearest the down point jumps to the final point,
 * that hidden ears are skipped, and that getters return copies, with ear getters returning null
 * until ears are enabled.
 */
package elrirex.zombiephotoeditor.View;

import static org.junit.Assert.*;

import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EyesAndMouthViewTest {
    private EyesAndMouthView view;

    @Before
    public void sizedView() {
        view = new EyesAndMouthView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 400); // markers: eyes (140,160) (260,160), mouth (200,280), ears (60,180) (340,180)
    }

    private void drag(int fromX, int fromY, int toX, int toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theNearestShownMarkerFollowsTheFinger() {
        // From (205,270), the mouth at (200,280) is about 11 px away and each eye is over 120 px
        // away, so only the mouth moves.
        drag(205, 270, 210, 300);
        assertEquals(new Point(210, 300), view.getMouthPoint());
        assertEquals(new Point(140, 160), view.getLeftEyePoint());
        assertEquals(new Point(260, 160), view.getRightEyePoint());

        // A hidden ear is not dragged: the left eye is the nearest shown marker.
        drag(60, 180, 70, 190);
        // From (60,180), the left eye at (140,160) is about 82 px away, nearer than the mouth or
        // the right eye, so it moves to (70,190).
        assertEquals(new Point(70, 190), view.getLeftEyePoint());
        view.setEarsEnabled(true);
        // Enabling the ears puts the left ear at its default spot, untouched by the earlier drag
        // that began on it.
        assertEquals(new Point(60, 180), view.getLeftEarPoint());
        // The right ear (340,180) is about 11 px from (330,185) and the right eye about 74 px, so
        // the ear moves.
        drag(330, 185, 350, 200);
        assertEquals(new Point(350, 200), view.getRightEarPoint());
        assertEquals(new Point(260, 160), view.getRightEyePoint());
    }

    @Test
    public void pointsAreCopiesAndEarsExistOnlyWhenEnabled() {
        // Editing a returned Point must leave the view's marker as it was, which the next two
        // asserts check.
        view.getLeftEyePoint().set(1, 1);
        view.getMouthPoint().offset(5, 5);
        assertEquals(new Point(140, 160), view.getLeftEyePoint());
        assertEquals(new Point(200, 280), view.getMouthPoint());

        assertNull(view.getLeftEarPoint());
        assertNull(view.getRightEarPoint());
        view.setEarsEnabled(true);
        assertEquals(new Point(340, 180), view.getRightEarPoint());
        view.getRightEarPoint().set(1, 1);
        assertEquals(new Point(340, 180), view.getRightEarPoint());
    }
}
