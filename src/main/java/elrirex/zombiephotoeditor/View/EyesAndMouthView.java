/*
 * Custom view where the user places face landmarks on a photo. The bitmap is stretched over the
 * view, and colored dots mark each eye, the mouth and, optionally, each ear. A touch picks the
 * nearest visible dot and moves it under the finger. Points are placed at face-like defaults
 * whenever the size changes, and the getters hand out copies.
 */
package elrirex.zombiephotoeditor.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo with a dot for each eye, the mouth and, when enabled, each ear. A touch drags
 * the nearest dot.
 */
public class EyesAndMouthView extends View {
    /**
     * Indexes into mPoints, COLORS and DEFAULTS; the ears come last so that markerCount can leave
     * them out.
     */
    private static final int LEFT_EYE = 0;
    private static final int RIGHT_EYE = 1;
    private static final int MOUTH = 2;
    private static final int LEFT_EAR = 3;
    private static final int RIGHT_EAR = 4;
    private static final int[] COLORS = {Color.GREEN, Color.CYAN, Color.RED, Color.YELLOW, Color.MAGENTA};
    /**
     * Face-like starting places, as fractions of the view's width and height.
     */
    private static final float[][] DEFAULTS = {
            {0.35f, 0.4f}, {0.65f, 0.4f}, {0.5f, 0.7f}, {0.15f, 0.45f}, {0.85f, 0.45f}};
    /**
     * Converted by screen density at draw time, so density 2 gives a 20-pixel radius.
     */
    private static final float RADIUS_DP = 10;

    /**
     * Null until the first onSizeChanged; drawing, touch handling and the getters all allow for
     * that.
     */
    private final Point[] mPoints = new Point[5];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mPreviewBitmap;
    private boolean mEarsEnabled = false;
    private int mDragged = -1;

    public EyesAndMouthView(Context context) {
        super(context);
    }

    public EyesAndMouthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewImageBitmap(Bitmap bitmap) {
        mPreviewBitmap = bitmap;
        invalidate();
    }

    public void setEarsEnabled(boolean enabled) {
        mEarsEnabled = enabled;
        invalidate();
    }

    private int markerCount() {
        // With ears off this returns 3, which covers the eyes and mouth only.
        return mEarsEnabled ? mPoints.length : LEFT_EAR;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < mPoints.length; i++) {
            // Any size change resets every dot and drops user placements; for a 1000x800 view the
            // left eye lands at (350, 320).
            mPoints[i] = new Point((int) (DEFAULTS[i][0] * w), (int) (DEFAULTS[i][1] * h));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPreviewBitmap != null) {
            // The null source rect takes the whole bitmap, which is stretched to the view without
            // keeping its aspect ratio.
            canvas.drawBitmap(mPreviewBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        for (int i = 0; i < markerCount(); i++) {
            if (mPoints[i] != null) {
                mPaint.setColor(COLORS[i]);
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, radius, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = -1;
                long best = Long.MAX_VALUE;
                for (int i = 0; i < markerCount(); i++) {
                    if (mPoints[i] == null) {
                        continue;
                    }
                    long dx = mPoints[i].x - x;
                    long dy = mPoints[i].y - y;
                    // Squared distances held in long compare without a square root or int
                    // overflow; the strict test lets the lower index win a tie.
                    if (dx * dx + dy * dy < best) {
                        best = dx * dx + dy * dy;
                        mDragged = i;
                    }
                }
                // fall through: the chosen dot jumps to the finger
            case MotionEvent.ACTION_MOVE:
                // Stays -1 before layout, when there are no points yet, so nothing moves.
                if (mDragged != -1) {
                    // The dot takes the finger's position, not an offset from it.
                    mPoints[mDragged].set(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragged = -1;
                return true;
        }
        return true;
    }

    private Point copyOf(int index) {
        // A copy, so callers cannot move the markers.
        return mPoints[index] == null ? null : new Point(mPoints[index]);
    }

    public Point getLeftEyePoint() {
        return copyOf(LEFT_EYE);
    }

    public Point getRightEyePoint() {
        return copyOf(RIGHT_EYE);
    }

    public Point getMouthPoint() {
        return copyOf(MOUTH);
    }

    public Point getLeftEarPoint() {
        // Null while ears are off, even though their positions are kept.
        return mEarsEnabled ? copyOf(LEFT_EAR) : null;
    }

    public Point getRightEarPoint() {
        return mEarsEnabled ? copyOf(RIGHT_EAR) : null;
    }
}
