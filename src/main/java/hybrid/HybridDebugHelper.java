package hybrid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import app.core.AppGlobals;
import logging.Logger;

/**
 * Start-up and hybrid (web app) debug switches, kept in SharedPreferences: privacy accepted,
 * debug mode, and per-app debug URLs.
 */
public final class HybridDebugHelper {

    private static final String PREFS = "hybrid_debug";
    private static final String KEY_PRIVACY = "privacy_accepted";
    private static final String KEY_DEBUG = "debug_mode";
    private static final String KEY_URL = "debug_url_";

    private HybridDebugHelper() {
    }

    private static SharedPreferences prefs() {
        return AppGlobals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyAccepted() {
        return prefs().getBoolean(KEY_PRIVACY, false);
    }

    public static void setPrivacyAccepted(boolean accepted) {
        prefs().edit().putBoolean(KEY_PRIVACY, accepted).apply();
    }

    /**
     * In debug mode the start screen skips its permission prompt.
     */
    public static boolean isDebugMode() {
        return prefs().getBoolean(KEY_DEBUG, false);
    }

    public static void setDebugMode(boolean debug) {
        prefs().edit().putBoolean(KEY_DEBUG, debug).apply();
    }

    public static boolean isEnabled() {
        return isDebugMode();
    }

    /**
     * (true, url) when a debug URL is set for the app, else (false, null).
     */
    public static Pair<Boolean, String> getDebugUrl(String appId) {
        String url = prefs().getString(KEY_URL + appId, null);
        return TextUtils.isEmpty(url) ? new Pair<>(false, null) : new Pair<>(true, url);
    }

    public static void setDebugUrl(String appId, String url) {
        prefs().edit().putString(KEY_URL + appId, url).apply();
    }

    public static void onPermissionGranted() {
        Logger.info("HybridDebugHelper", "start-up permissions granted, debug mode = " + isDebugMode());
    }
}
