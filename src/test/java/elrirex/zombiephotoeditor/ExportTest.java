/*
 * Exercises the three export choices of the save dialog: image, video and GIF. The MediaStoreRows
 * provider records every insert into static tables and rows lists that the checks read. Each test
 * reaches the effects screen, renders a frame, opens the dialog from the save icon and clicks one
 * row. Further frames let the engine produce output, then waitForShareScreen polls until
 * MainActivity starts ShareActivity, and row() checks the single registered file. The GIF tests
 * also check the ffmpeg commands handed to the engine, and that a GIF finishing after the fragment
 * is gone opens no screen.
 */
package elrirex.zombiephotoeditor;

import static elrirex.zombiephotoeditor.TestSupport.effectsScreen;
import static elrirex.zombiephotoeditor.TestSupport.frame;
import static elrirex.zombiephotoeditor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import elrirex.zombiephotoeditor.TestSupport.MediaStoreRows;
import elrirex.zombiephotoeditor.datamanager.DataManager;

/** Save icon -> dialog -> Image, Video or GIF. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * Opens the export dialog from the save icon and clicks the given row id (llimage, llvideo or
     * llgif) in the most recently shown dialog.
     */
    private static void choose(MainActivity activity, int row) {
        activity.findViewById(R.id.ic_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
    }

    /** Table, MIME type and file of the one MediaStore row. */
    private static String row() {
        // Fails unless exactly one row was inserted; the result joins table URI, MIME type and
        // DATA path with single spaces, for example the images URI, then image/jpeg, then the file
        // path.
        assertEquals(1, MediaStoreRows.rows.size());
        ContentValues row = MediaStoreRows.rows.get(0);
        return MediaStoreRows.tables.get(0) + " " + row.getAsString(MediaStore.MediaColumns.MIME_TYPE)
                + " " + row.getAsString(MediaStore.MediaColumns.DATA);
    }

    /**
     * The row lists are static and outlive each test, so they are cleared before MediaStoreRows is
     * registered under the MediaStore authority to receive the app's inserts.
     */
    @Before
    public void mediaStore() {
        MediaStoreRows.tables.clear();
        MediaStoreRows.rows.clear();
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so the first non-null one is kept in
     * the AtomicReference across polls instead of being lost to the next call, and then it must
     * target ShareActivity.
     */
    private static void waitForShareScreen(MainActivity activity) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> started.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), started.get().getComponent().getClassName());
    }

    @Test
    public void imageIsSnapshotOnTheNextFrameAndRegistered() throws Exception {
        MainActivity activity = effectsScreen();
        frame(activity);
        choose(activity, R.id.llimage);
        // The image is taken on the frame after the choice, so one frame is rendered before
        // waiting and another after it.
        frame(activity);
        waitForShareScreen(activity);
        frame(activity);

        // Only files named Z_Image_ plus anything plus .jpg in the export folder count, and
        // exactly one must exist.
        File[] images = new File(DataManager.getExportPath()).listFiles((d, n) -> n.matches("Z_Image_.*\\.jpg"));
        assertEquals(1, images.length);
        Bitmap saved = BitmapFactory.decodeFile(images[0].getPath());
        assertNotNull(saved);
        int pixel = saved.getPixel(10, 10);
        // The sampled pixel must be close to pure red (red above 240, green and blue below 16),
        // which leaves room for JPEG compression error.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " image/jpeg " + images[0].getPath(), row());
    }

    @Test
    public void videoHandsTheEncoderItsCommandAndRegistersAnMp4() throws Exception {
        MainActivity activity = effectsScreen();
        frame(activity);
        choose(activity, R.id.llvideo);
        // The retriever cannot read what the engine wrote.
        DataSource.setFileDescriptorTransform((fd, offset) -> "encoded");
        // Every file descriptor is mapped to the data source "encoded", and reading metadata from
        // that source throws IllegalArgumentException.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("encoded"), new IllegalArgumentException());
        frame(activity);

        GL2JNILib engine = EffectsScreenTest.engine(activity);
        // The pipe command has one argument per line: index 5 is a sound file under the videosound
        // folder, index 7 reads 20, index 13 is the size 512x624, and the last entry is the output
        // path.
        String[] command = engine.ffmpegPipeCommand.split("\n");
        int action = activity.mEffectsFragment.getModel().currentVideoAction;
        // currentVideoAction must fall in 56 to 64 and match the action the engine received.
        assertTrue(action >= 56 && action <= 64);
        assertEquals(action, engine.action);
        assertTrue(command[5].startsWith(DataManager.getBlazarPath() + "videosound/"));
        assertEquals("20", command[7]);
        assertEquals("512x624", command[13]);
        String output = command[command.length - 1];
        assertTrue(output.startsWith(DataManager.getExportPath() + "/Z_Video_") && output.endsWith(".mp4"));
        // The output file is created here so that it exists when the app registers it.
        new File(output).createNewFile();

        waitForShareScreen(activity);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " video/mp4 " + output, row());
    }

    @Test
    public void gifConvertsTheVideoAndRegistersAGif() throws Exception {
        MainActivity activity = effectsScreen();
        frame(activity);
        choose(activity, R.id.llgif);
        frame(activity);

        GL2JNILib engine = EffectsScreenTest.engine(activity);
        String[] pipe = engine.ffmpegPipeCommand.split("\n");
        // For GIF export the pipe command has 10 at index 7 where video export has 20, and its mp4
        // output is then converted.
        assertEquals("10", pipe[7]);
        String video = pipe[pipe.length - 1];
        // The GIF path is the video path with mp4 replaced by gif.
        String gif = video.replace("mp4", "gif");
        waitForShareScreen(activity);
        // The conversion command is ffmpeg -y -i with the video, then -pix_fmt rgb24 -loop 0 and
        // the GIF path, one argument per line.
        assertEquals("ffmpeg\n-y\n-i\n" + video + "\n-pix_fmt\nrgb24\n-loop\n0\n" + gif, engine.ffmpegCommand);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " image/gif " + gif, row());
    }

    @Test
    public void gifFinishedAfterTheScreenIsLeftOpensNothing() throws Exception {
        MainActivity activity = effectsScreen();
        frame(activity);
        choose(activity, R.id.llgif);
        // Popping the back stack leaves the effects fragment while the GIF is still being made.
        activity.getFragmentManager().popBackStackImmediate();
        frame(activity);
        // The GIF is still registered, but once the worker has had time for another check, no
        // activity may have been started.
        waitFor(() -> MediaStoreRows.rows.size() == 1);
        Thread.sleep(2000); // the worker looks once a second
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
