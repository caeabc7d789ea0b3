package elrirex.zombiephotoeditor.datamanager;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import elrirex.zombiephotoeditor.ApptlyApplication;

/**
 * Folders of the app: the engine's data, the exports, the face being edited and the saved items.
 * A saved item is a copy of the working folder.
 */
public class DataManager {
    private static final String TAG = "DataManager";
    private static final String EXPORT_FOLDER = "PhotoEffects";
    private static final String FACE_COORDINATES = "FaceCoordinates.txt";

    /**
     * The engine's data folder, ending in "/".
     */
    public static String getBlazarPath() {
        return new File(ApptlyApplication.context().getFilesDir(), "blazar").getPath() + "/";
    }

    /**
     * The folder that exports go to, under the public Pictures folder.
     */
    public static String getExportPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                EXPORT_FOLDER).getPath();
    }

    /**
     * The folder of the face being edited, created when missing.
     */
    public static String getWorkingImagePath() {
        File dir = new File(ApptlyApplication.context().getFilesDir(), "working");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * The working folder becomes a copy of the saved item.
     */
    public static void loadWorkingImage(String itemPath) {
        File working = new File(getWorkingImagePath());
        File[] old = working.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        copyFolder(new File(itemPath), working);
    }

    /**
     * Copies the working folder to a new saved item and returns it.
     */
    public static File saveWorkingImage() {
        File saved = new File(ApptlyApplication.context().getFilesDir(), "saved");
        File item = new File(saved, "item_" + System.currentTimeMillis());
        while (item.exists()) {
            item = new File(saved, item.getName() + "_");
        }
        saveWorkingImage(item);
        return item;
    }

    public static void saveWorkingImage(File item) {
        copyFolder(new File(getWorkingImagePath()), item);
    }

    public static void saveWorkingFeaturePoints(File item) {
        item.mkdirs();
        copyFile(new File(getWorkingImagePath(), FACE_COORDINATES), new File(item, FACE_COORDINATES));
    }

    private static void copyFolder(File from, File to) {
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile()) {
                copyFile(f, new File(to, f.getName()));
            }
        }
    }

    private static void copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not copy " + from, e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e(TAG, "Could not close " + from, e);
            }
        }
    }
}
