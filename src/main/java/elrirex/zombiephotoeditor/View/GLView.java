package elrirex.zombiephotoeditor.View;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import elrirex.zombiephotoeditor.blazar.Model;

/**
 * GL preview of the model: each frame is rendered by the model, and touches go to it.
 */
public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private Model mModel;
    private int mWidth;
    private int mHeight;

    public GLView(Context context) {
        super(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initRenderer(Model model) {
        mModel = model;
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mModel.render(getContext(), gl, mWidth, mHeight);
    }

    /**
     * Only the touch action and the pan detector get the events: the loading model builds no
     * scale or rotation detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mModel == null) {
            return false;
        }
        mModel.handleAction(getContext(), event, getWidth(), getHeight());
        mModel.handlePanGesture(event);
        return true;
    }
}
