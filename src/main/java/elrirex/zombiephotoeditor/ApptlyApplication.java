package elrirex.zombiephotoeditor;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the classes that have no context of their own.
 */
public class ApptlyApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context context() {
        return sContext;
    }

    /**
     * Nothing in the code makes an Amazon build.
     */
    public static boolean isAmazonApp() {
        return false;
    }
}
