package com.galvonex.attendance.util;

import android.content.Context;

import com.sjyl.yzj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.core.AppGlobals;

/**
 * Times of the attendance screens and requests, and the attendance switch a light app can turn
 * on or off.
 */
public final class AttendTimeUtil {

    private static final String PREFS = "attendance";
    private static final String KEY_TURN_ON = "turn_on";

    private AttendTimeUtil() {
    }

    /**
     * "HH:mm" of a time in milliseconds.
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * The day of a time in milliseconds, as the attendance home shows it.
     */
    public static String formatDate(long timeMillis) {
        String pattern = AppGlobals.getApplication().getString(R.string.attend_date_format_route);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * The message shown while clocking in again is blocked, with the time left (rounded up to a
     * second).
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, (millis + 999) / 1000);
        Context context = AppGlobals.getApplication();
        if (seconds < 60) {
            return context.getString(R.string.attend_wait_seconds_route, seconds);
        }
        return context.getString(R.string.attend_wait_minutes_route, seconds / 60, seconds % 60);
    }

    /**
     * The device time zone's offset from UTC in milliseconds, daylight saving aside.
     */
    public static int getRawOffset() {
        return TimeZone.getDefault().getRawOffset();
    }

    public static int rawOffset() {
        return getRawOffset();
    }

    public static boolean isTurnOn() {
        return AppGlobals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_TURN_ON, false);
    }

    public static void setTurnOn(boolean turnOn) {
        AppGlobals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_TURN_ON, turnOn).apply();
    }
}
