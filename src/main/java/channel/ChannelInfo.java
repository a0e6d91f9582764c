/*
 * Looks up the app's own manifest meta-data under CHANNEL and returns it as text, and checks
 * whether that channel is google.
 */
package channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.core.AppGlobals;

/**
 * The distribution channel, read from the manifest meta-data "CHANNEL".
 */
public final class ChannelInfo {

    private static final String META_KEY = "CHANNEL";

    private ChannelInfo() {
    }

    /**
     * The channel name, or null when the manifest names none.
     */
    public static String getChannel() {
        try {
            String pkg = AppGlobals.getApplication().getPackageName();
            ApplicationInfo info = AppGlobals.getApplication().getPackageManager()
                    .getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) {
                return null;
            }
            Object value = meta.get(META_KEY);
            // String.valueOf keeps non-string meta-data usable: an integer value 5 comes back as
            // "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isGoogleChannel() {
        // Compared ignoring case, so "Google" also matches; a null channel gives false.
        return "google".equalsIgnoreCase(getChannel());
    }
}
