package config;

import android.text.TextUtils;

import app.config.AppCredentials;
import app.core.AppGlobals;
import app.core.ExtConstants;
import report.ReportManager;

/**
 * App-wide settings: the server address (kept equal to AppGlobals' base URL), id formats,
 * app identity and start-up flags.
 */
public final class AppConfig {

    /**
     * The server base address; baseUrl, serverUrl and hostUrl are the same value.
     */
    public static String baseUrl = AppGlobals.getBaseUrl();
    public static String serverUrl = baseUrl;
    public static String hostUrl = baseUrl;

    /**
     * Ids of external persons end with this suffix, e.g. "p1_ext".
     */
    public static final String EXT_ID_SUFFIX = ExtConstants.suffix;
    /**
     * A person known only by wbUserId gets this suffix on the id it is stored under.
     */
    public static final String WB_USER_ID_SUFFIX = ExtConstants.suffix;
    /**
     * A scanned user id is the contact id followed by this separator and the rest.
     */
    public static final String userIdSeparator = ExtConstants.suffix;
    /**
     * Groups whose id ends with this suffix are shared to WeChat instead of saved.
     */
    public static final String wxShareSuffix = ExtConstants.suffix;

    public static final String APP_ID = AppCredentials.getAppId();
    public static final String appKey = AppCredentials.getAppKey();

    /**
     * True from StartActivity.onCreate until the start screen hands over.
     */
    public static boolean launchingCold;
    /**
     * When set, the next push opened from a notification goes to PushDispatcher.
     */
    public static boolean pendingPushDispatch;

    /**
     * Minutes within which a sent message may be withdrawn; the team config's withdrawDuration.
     */
    private static volatile int withdrawMinutes = 2;

    private AppConfig() {
    }

    /**
     * Called by AppGlobals.setBaseUrl.
     */
    public static void onBaseUrlChanged(String url) {
        baseUrl = url;
        serverUrl = url;
        hostUrl = url;
    }

    public static int getWithdrawMinutes() {
        return withdrawMinutes;
    }

    /**
     * Takes the team config's withdrawDuration (minutes); an empty or invalid value keeps the
     * current one.
     */
    public static void setWithdrawDuration(String minutes) {
        if (TextUtils.isEmpty(minutes)) {
            return;
        }
        try {
            int value = Integer.parseInt(minutes.trim());
            if (value > 0) {
                withdrawMinutes = value;
            }
        } catch (NumberFormatException ignored) {
            // keeps the current value
        }
    }

    /**
     * The current time in ms, corrected by the server time.
     */
    public static long getCurrent() {
        return ReportManager.getInstance().getServerTime();
    }

    /**
     * Address of the default avatar image; a non-empty spec (such as a size) is passed on.
     */
    public static String getDefaultAvatarUrl(String spec) {
        String url = baseUrl + "/space/c/photo/default.png";
        return TextUtils.isEmpty(spec) ? url : url + "?spec=" + spec;
    }
}
