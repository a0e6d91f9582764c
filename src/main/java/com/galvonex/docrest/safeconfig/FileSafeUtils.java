package com.galvonex.docrest.safeconfig;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppGlobals;

/**
 * The company's document-security settings. Until the company sets any, files may be
 * downloaded and protected editing is off.
 */
public class FileSafeUtils {

    private static final String PREFS = "doc_safe_config";

    /**
     * Whether protected (security-managed) editing applies to files.
     */
    public static boolean isEnabled() {
        return prefs().getBoolean("safeEditEnabled", false);
    }

    public static boolean isDownloadEnabled() {
        return prefs().getBoolean("downloadEnabled", true);
    }

    public static boolean canDownloadFile() {
        return isDownloadEnabled();
    }

    private static SharedPreferences prefs() {
        return AppGlobals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
