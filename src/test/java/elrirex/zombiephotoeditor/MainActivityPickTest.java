/*
 * Tests how MainActivity handles the photo pick. pick() builds the activity with gallery launch on
 * and answers its ACTION_PICK request (request code 1) with a content URI. The URI's bytes come
 * from a registered input stream supplier and its ORIENTATION value comes from the Gallery
 * provider, and then pick() lets queued work run. The tests check that a 1000x600 red JPEG becomes
 * a 512x512 bitmap on the marker screen with or without an orientation row. They also check that a
 * cancelled pick leaves no fragment, bitmap or toast, and that bytes that do not decode give a
 * retake toast.
 */
package elrirex.zombiephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityPickTest {

    /** The gallery's ORIENTATION row of the picked photo; none when null. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it keeps its value across tests; 90 by default, null for an empty cursor, and
         * reset in a finally block after changing it.
         */
        static Integer orientation = 90;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // The single value fills a one-column projection; when orientation is null the cursor
            // has no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (orientation != null) cursor.addRow(new Object[]{orientation});
            return cursor;
        }
    }

    /** Start's MainActivity asks for a photo; the gallery answers with these bytes. */
    static MainActivity pick(int resultCode, byte[] bytes) throws Exception {
        // Turns on gallery launch so that setup starts the pick request checked below.
        ALAppController.shouldLaunchPhotoGallery = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        Uri photo = Uri.parse("content://gallery/images/1");
        // The authority "gallery" matches the photo URI's host, so queries on that URI reach
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // Each open of the URI gets a fresh stream over the given bytes.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(bytes));
        // Delivers the result as if the picker returned the photo URI with the given result code.
        shadowOf(activity).receiveResult(pick.intent, resultCode, new Intent().setData(photo));
        TestSupport.idle();
        return activity;
    }

    static byte[] redJpeg() {
        // A 1000x600 bitmap filled with red and compressed as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void pickedPhotoIsCroppedAndShownOnTheMarkerScreen() throws Exception {
        MainActivity activity = pick(Activity.RESULT_OK, redJpeg());

        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof EyesAndMouthFragment);
        Bitmap bitmap = activity.getCurrentBitmap();
        // The 1000x600 photo is shown as a 512 by 512 bitmap.
        assertEquals(512, bitmap.getWidth());
        assertEquals(512, bitmap.getHeight());

        Gallery.orientation = null; // a provider with no ORIENTATION row: no rotation
        try {
            bitmap = pick(Activity.RESULT_OK, redJpeg()).getCurrentBitmap();
        } finally {
            // Restored so later tests see the default rotation row.
            Gallery.orientation = 90;
        }
        assertEquals(512, bitmap.getWidth());
        assertEquals(512, bitmap.getHeight());
    }

    @Test
    public void cancelledPickKeepsTheScreenAndANonImageAsksToRetake() throws Exception {
        MainActivity cancelled = pick(Activity.RESULT_CANCELED, redJpeg());
        assertNull(cancelled.getFragmentManager().findFragmentById(android.R.id.content));
        assertNull(cancelled.getCurrentBitmap());
        assertNull(ShadowToast.getLatestToast());

        ShadowBitmapFactory.setAllowInvalidImageData(false); // text decodes to null, as on Android
        pick(Activity.RESULT_OK, "not a photo, just some text".getBytes("UTF-8"));
        // Bytes that do not decode to an image are answered with the retake toast.
        assertEquals("Please retake photo", ShadowToast.getTextOfLatestToast());
    }
}
