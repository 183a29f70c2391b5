package app.splash;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. The splash fills them from the hidden config and the device registration;
 * until then they keep the values below, which point the servers at this machine.
 */
public class AppConfig {

    public static String serverUrl = "http://127.0.0.1:29300";
    public static String uploadUrl = "http://127.0.0.1:29301/upload";
    public static String imageBaseUrl = "http://127.0.0.1:29301/images/";
    public static String ipInfoUrl = "http://127.0.0.1:29301/ipinfo";
    public static String getDataUrl = "http://127.0.0.1:29301/register";

    public static String showAdLoader = "false";
    public static String adOpenId = "";
    public static String pNumber = "";
    public static String osId = "";
    public static String ironSourceId = "";
    public static String appVersion = "1.0";
    public static String updateLink = "";
    public static String updateMessage = "";
    public static String appLink = "";
    public static String updateTitle = "";
    public static String description = "";
    public static String googleIsp = "";
    public static String tempValue = "";
    public static String tempValueOne = "";
    public static String tempValueTwo = "";
    public static String updateEnabled = "false";

    public static String ispName = "";
    public static String notificationId = "";

    public static boolean bannerEnabled = false;
    public static boolean interstitialEnabled = false;
    public static boolean openAd = false;
    public static int adInterval = 3;
    public static int adStartCount = 0;
    /** Interstitial requests since the last shown ad, shared by all screens. */
    public static int adCounter = 0;

    /** Holds the "appnew" flag of the update prompt. */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public AppConfig(Context context) {
        preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
