/*
 * Turns two-finger touches into rotation steps: each move reports the degrees the line from
 * pointer 0 to pointer 1 turned since the previous event, plus the two pointers' midpoint. The
 * last angle and the rotating flag are the only state; they are set when a second finger lands and
 * cleared when a finger lifts or fewer than two remain.
 */
package elrirex.zombiephotoeditor;

import android.view.MotionEvent;

/**
 * Reports two-finger rotation: the change of the angle between the first two pointers, in
 * degrees, and their midpoint.
 */
public class RotateGestureDetector {

    public interface OnRotateListener {
        boolean onRotate(float angle, float x, float y);
    }

    /**
     * Reports every rotation as unhandled.
     */
    public static class SimpleOnRotateGestureDetector implements OnRotateListener {
        @Override
        public boolean onRotate(float angle, float x, float y) {
            return false;
        }
    }

    private final OnRotateListener mListener;
    private float mPreviousAngle;
    private boolean mRotating = false;

    public RotateGestureDetector(OnRotateListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            mRotating = false;
            return false;
        }
        // Screen y grows downward, so a rising angle is a clockwise turn on screen.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                mPreviousAngle = angle;
                mRotating = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRotating) {
                    // Without a baseline, the first move only records the angle.
                    mPreviousAngle = angle;
                    mRotating = true;
                    break;
                }
                float delta = angle - mPreviousAngle;
                // Crossing the -180/180 seam is a small turn, not a full one.
                if (delta > 180) {
                    // For example, 170 then -170 gives -340, which becomes 20.
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                mPreviousAngle = angle;
                return mListener.onRotate(delta, (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);
            case MotionEvent.ACTION_POINTER_UP:
                mRotating = false;
                break;
        }
        return false;
    }
}
