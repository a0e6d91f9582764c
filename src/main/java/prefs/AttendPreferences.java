/*
 * Static getters and setters over one private SharedPreferences file, fetched from the application
 * on each call. Each setter writes asynchronously with apply, and each getter falls back to a
 * default when its key was never written.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppGlobals;

/**
 * The smart attendance's own settings: the home layout style, the last clock-in time and the
 * enrolled face.
 */
public final class AttendPreferences {

    private static final String NAME = "smart_attendance";

    private AttendPreferences() {
    }

    private static SharedPreferences prefs() {
        return AppGlobals.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 1 is the simple style, 0 the full one. */
    public static int getLayoutStyle() {
        // Without a stored value the full style, 0, is returned.
        return prefs().getInt("layout_style", 0);
    }

    public static void setLayoutStyle(int style) {
        prefs().edit().putInt("layout_style", style).apply();
    }

    public static long getLastClockTime() {
        // 0 when no clock-in time has been stored.
        return prefs().getLong("last_clock_time", 0);
    }

    public static void setLastClockTime(long time) {
        prefs().edit().putLong("last_clock_time", time).apply();
    }

    public static String getFaceData() {
        // Null until a face has been stored.
        return prefs().getString("face_data", null);
    }

    public static void setFaceData(String data) {
        prefs().edit().putString("face_data", data).apply();
    }

    public static void setLastRefreshTime(long time) {
        prefs().edit().putLong("last_refresh_time", time).apply();
    }
}
