package com.galvonex.attendance.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvonex.attendance.data.ClockInData;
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

    /** A clock-in without a scheduled time is a free one. */
    public static boolean isFreeClockIn(ClockInData data) {
        return data.getWorkTime() <= 0;
    }

    public static void setClockTimeText(TextView view, ClockInData data) {
        view.setText(formatTime(data.getClockInTime()));
    }

    /** The scheduled time in brackets, or nothing for a free clock-in. */
    public static String getTimeSuffix(ClockInData data) {
        return isFreeClockIn(data) ? "" : "(" + formatTime(data.getWorkTime()) + ")";
    }

    /** The text of a clock-in whose time has passed without one; the scheduled time follows it. */
    public static String getExceedTimeText(ClockInData data) {
        return AppGlobals.getApplication().getString(R.string.att_clock_time_passed);
    }

    /** Why no clock-in is needed (leave, then travel, then going out), with the scheduled time. */
    public static String getNoNeedClockInText(boolean hasLeave, boolean hasTravel, boolean hasGoOut, long workTime) {
        int text = hasLeave ? R.string.att_no_need_leave : hasTravel ? R.string.att_no_need_travel
                : hasGoOut ? R.string.att_no_need_go_out : R.string.att_no_need_clock_in;
        return AppGlobals.getApplication().getString(text, workTime > 0 ? formatTime(workTime) : "").trim();
    }

    /**
     * The place a row names: mode 1 the place the user clocked in at, when known; otherwise the
     * attendance point.
     */
    public static String getPointName(ClockInData data, int mode) {
        return mode == 1 && !TextUtils.isEmpty(data.getPositionName()) ? data.getPositionName() : data.getPointName();
    }

    public static String getPhotoAddress(ClockInData data) {
        return data.getPhotoAddress();
    }
}
