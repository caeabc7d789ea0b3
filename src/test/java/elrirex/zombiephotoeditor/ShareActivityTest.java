/*
 * Tests ShareActivity, the gallery of exported files. export() creates files of a chosen size in
 * the export folder and gallery() builds the activity. row() asks the grid adapter for a file's
 * view by the file's index in the static GALLERY_PATHS list. The tests check which files are
 * listed, what clicks on rows and on share and delete buttons start, the missing-folder case, and
 * the size and duration text of rows. InstantScanner replaces MediaScannerConnection.scanFile in
 * the tests that need its callback at once.
 */
package elrirex.zombiephotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import elrirex.zombiephotoeditor.datamanager.DataManager;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The scanner answers at once, as the device's does a moment later. */
    @Implements(MediaScannerConnection.class)
    public static class InstantScanner {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Reports only the first path, with a file URI, synchronously on the caller's thread.
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    /**
     * setLength gives the file exactly size bytes without writing data, and mkdirs lets it run
     * before the folder exists.
     */
    static String export(String name, long size) throws Exception {
        File dir = new File(DataManager.getExportPath());
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(size);
        }
        return file.getPath();
    }

    static ShareActivity gallery() {
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    static View row(ShareActivity activity, String path) {
        GridView grid = activity.findViewById(R.id.gridView1);
        // The position comes from GALLERY_PATHS, so adapter order must match that list; a null
        // convertView makes the adapter build a fresh row.
        return grid.getAdapter().getView(ShareActivity.GALLERY_PATHS.indexOf(path), null, grid);
    }

    static Intent chosen(ShareActivity activity) {
        // Play and share both go through a chooser, and the intent wrapped in its EXTRA_INTENT is
        // returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = InstantScanner.class)
    public void galleryListsOpensDeletesAndLeaves() throws Exception {
        String image = export("a.jpg", 2000), video = export("b.mp4", 2000);
        export("tiny.jpg", 1024);
        export("note.txt", 2000);
        ShareActivity activity = gallery();
        GridView grid = activity.findViewById(R.id.gridView1);

        // Neither the 1024-byte tiny.jpg nor note.txt is listed; the set comparison ignores order
        // and the size check rules out duplicates.
        assertEquals(new HashSet<>(Arrays.asList(image, video)), new HashSet<>(ShareActivity.GALLERY_PATHS));
        assertEquals(2, ShareActivity.GALLERY_PATHS.size());
        assertEquals(View.VISIBLE, grid.getVisibility());

        // Tapping an image opens a showing dialog that contains an image view.
        grid.performItemClick(null, ShareActivity.GALLERY_PATHS.indexOf(image), 0);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(full.findViewById(R.id.iv_image));

        grid.performItemClick(null, ShareActivity.GALLERY_PATHS.indexOf(video), 0);
        Intent play = chosen(activity);
        assertEquals("video/*", play.getType());
        assertEquals(Uri.fromFile(new File(video)), play.getData());

        // Delete asks for confirmation; yes removes the file, its path from GALLERY_PATHS and its
        // row from the adapter.
        row(activity, video).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        assertFalse(new File(video).exists());
        assertEquals(Arrays.asList(image), ShareActivity.GALLERY_PATHS);
        assertEquals(1, grid.getAdapter().getCount());

        // Back only finishes the activity, while home finishes it and starts SplashActivity.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        ShareActivity other = gallery();
        other.findViewById(R.id.home).performClick();
        assertTrue(other.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = InstantScanner.class)
    public void shareSendsTheFileWithItsKindOfType() throws Exception {
        String image = export("a.jpg", 2000), video = export("b.mp4", 2000);
        ShareActivity activity = gallery();
        for (String path : Arrays.asList(image, video)) {
            row(activity, path).findViewById(R.id.btnShare).performClick();
            Intent send = chosen(activity);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(path.equals(video) ? "video/*" : "image/*", send.getType());
            assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void missingFolderShowsNoData() {
        // With no export folder the nodata view is shown and the grid is gone.
        new File(DataManager.getExportPath()).delete();
        ShareActivity activity = gallery();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridView1).getVisibility());
    }

    @Test
    public void videoRowsShowSizeAndDurationAndRecycledRowsDropThem() throws Exception {
        // Sizes: 1,536,000 bytes (about 1.46 MiB) reads 1MB, while exactly 1,048,576 bytes still
        // reads 1024KB rather than 1MB.
        String big = export("big.mp4", 1_536_000), exact = export("exact.mp4", 1_048_576),
                hour = export("hour.mp4", 2000), gif = export("c.gif", 2000), still = export("d.jpg", 2000);
        ShareActivity activity = gallery();
        // Durations are attached to each file's data source: 65000 ms reads 1:05 and 3661000 ms
        // reads 1:01:01, with hours added. exact.mp4 has no duration and reads unknown.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.parse(big)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.parse(hour)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3661000");

        assertEquals("1MB", text(row(activity, big), R.id.txtSize));
        assertEquals("1:05", text(row(activity, big), R.id.txtTime));
        assertEquals("1024KB", text(row(activity, exact), R.id.txtSize));
        assertEquals("unknown", text(row(activity, exact), R.id.txtTime));
        assertEquals("1:01:01", text(row(activity, hour), R.id.txtTime));

        GridView grid = activity.findViewById(R.id.gridView1);
        for (String other : Arrays.asList(gif, still)) {
            // The big video's row is passed back as convertView for the gif and the jpg; size and
            // time must be blanked, and the title is empty for the gif but d.jpg for the jpg.
            View recycled = grid.getAdapter().getView(ShareActivity.GALLERY_PATHS.indexOf(other), row(activity, big), grid);
            assertEquals(other == gif ? "" : "d.jpg", text(recycled, R.id.txttitle));
            assertEquals("", text(recycled, R.id.txtSize));
            assertEquals("", text(recycled, R.id.txtTime));
        }
    }
}
