package elrirex.zombiephotoeditor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide state shared by the activities, the model and the effect views.
 */
public class ALAppController {
    public static boolean shouldLaunchPhotoGallery = false;
    public static boolean shouldShowInterstitial = false;
    /**
     * The effect mode divided by 10, as set by MonsterfyModel.
     */
    public static int currentMonsterType = 0;
    public static String currentContentType = "";
    public static String currentContentName = "";

    private static final String PREFERENCE_NAME = "purchases";
    private static final String AMAZON_PREFERENCE_NAME = "amazon_purchases";
    private static final String BUY_ALL_SKU = "buy_all";
    /**
     * Engine generation mode handed to GL2JNILib.setGenMode; nothing changes it.
     */
    private static final int GEN_MODE = 0;

    /**
     * Where purchases are stored, one boolean flag per SKU.
     */
    public static SharedPreferences getSharedPreference() {
        return ApptlyApplication.context().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean didPurchaseAll() {
        return getSharedPreference().getBoolean(BUY_ALL_SKU, false);
    }

    public static int getGenMode() {
        return GEN_MODE;
    }

    public static String getAmazonSharedPreferenceName() {
        return AMAZON_PREFERENCE_NAME;
    }
}
