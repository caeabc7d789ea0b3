package elrirex.zombiephotoeditor.View;

import android.content.Context;
import android.graphics.Typeface;

/**
 * App identity, the device-token server address and small text helpers.
 */
public class Androtech {
    public static String app_name = "Photo Effects";
    public static String appID = "elrirex.zombiephotoeditor";
    public static String app_link = "https://play.google.com/store/apps/details?id=" + appID;
    /**
     * Device-token registration URL. The real server is not known, so it points at this machine;
     * set it before creating a SendAppToken.
     */
    public static String GSM_link = "http://127.0.0.1:8080/register";

    public static Typeface getHeaderTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
