package lightapp;

import android.text.TextUtils;

/**
 * Reads the app id a light app link carries: trimmed, and null when the link has none.
 */
public final class AppIdResolver {

    private AppIdResolver() {
    }

    public static String resolve(String appId) {
        if (appId == null) {
            return null;
        }
        String id = appId.trim();
        return TextUtils.isEmpty(id) ? null : id;
    }
}
