package location2;

import app.prefs.AppPrefs;

/**
 * Which location provider the app uses: 1 = AMap, 2 = Baidu (the default).
 */
final class LocationTypeSettings {

    private static final String KEY_FORCE_AMAP = "force_amap_location";

    private LocationTypeSettings() {
    }

    static boolean isForceAmap() {
        return AppPrefs.getInstance().getBool(KEY_FORCE_AMAP, false);
    }

    static int getDefaultType() {
        return AppPrefs.getUseLocationType();
    }
}
