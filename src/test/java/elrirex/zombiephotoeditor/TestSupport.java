package elrirex.zombiephotoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;

import elrirex.zombiephotoeditor.Model.FaceVectors;
import elrirex.zombiephotoeditor.View.GLView;

/** Plays the parts of the GL thread and of the marker screen for the tests. */
public class TestSupport {

    /** A GL10 whose glReadPixels fills the buffer with opaque red (RGBA bytes, little-endian). */
    public static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glReadPixels")) {
                        IntBuffer b = (IntBuffer) args[6];
                        while (b.hasRemaining()) b.put(0xff0000ff);
                    }
                    return null;
                });
    }

    /** MainActivity on the effects screen, as EyesAndMouthFragment's Next button leaves it. */
    public static MainActivity effectsScreen() {
        ALAppController.shouldLaunchPhotoGallery = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        activity.setCurrentBitmap(bitmap);
        activity.setCurrentFaceVectors(new FaceVectors(new Point(180, 200), new Point(330, 200), new Point(256, 380)));
        EffectsFragment fragment = new EffectsFragment();
        activity.setEffectsFragment(fragment);
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(null).commit();
        idle();
        return activity;
    }

    /** One frame of the GL thread: surface size, then draw. */
    public static void frame(MainActivity activity) {
        GLView view = activity.mEffectsFragment.mGlView;
        view.onSurfaceChanged(null, 320, 390);
        view.onDrawFrame(gl());
    }

    /**
     * The MediaStore of the app's target SDK, where rows may name their file (_data): it keeps
     * each inserted row with its table. Register with Robolectric.setupContentProvider.
     */
    public static class MediaStoreRows extends ContentProvider {
        public static final List<Uri> tables = new CopyOnWriteArrayList<>();
        public static final List<ContentValues> rows = new CopyOnWriteArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            tables.add(uri);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for background threads to finish. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
