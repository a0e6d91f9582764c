/*
 * Reads and writes the focus state and its settings in one private preferences file, each value
 * under its own key, with a default when it was never saved. The state is kept twice: as the
 * server string through saveState and as an int through saveStateType, with toStateType mapping
 * one to the other. FocusPushManager decides whether focus is on from the int alone. Writes use
 * apply, so later reads in this process see them at once and they reach disk afterwards.
 */
package focuspush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.core.AppGlobals;

/**
 * The focus (do-not-disturb) state and its settings, kept in the app's preferences: the current
 * state ("meeting", "offwork" or none), when it was set, how long a meeting lasts and the working
 * hours.
 */
public final class FocusPushSettings {

    public static final int STATE_NONE = 0;
    public static final int STATE_MEETING = 1;
    public static final int STATE_OFF_WORK = 2;

    private static final String PREFS = "focus_push";
    private static final String KEY_STATE = "state";
    private static final String KEY_STATE_TIME = "state_time";
    private static final String KEY_STATE_TYPE = "state_type";
    private static final String KEY_MEETING_DURATION = "meeting_duration";
    private static final String KEY_WORK_START = "work_start";
    private static final String KEY_WORK_END = "work_end";

    private FocusPushSettings() {
    }

    /**
     * Looked up from the application context on each call; Android returns the same instance for
     * one name, so every helper here edits one shared store.
     */
    private static SharedPreferences prefs() {
        return AppGlobals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The start (00:00:00.000) of the day that holds {@code date}.
     */
    public static Date normalizeDate(Date date) {
        // Calendar.getInstance uses the device's time zone, so the result is local midnight: 15:42
        // on a day gives 00:00 of that same local day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The match is exact and case-sensitive: null, an empty string or "Meeting" all give
     * STATE_NONE.
     */
    public static int toStateType(String state) {
        if ("meeting".equals(state)) {
            return STATE_MEETING;
        }
        if ("offwork".equals(state)) {
            return STATE_OFF_WORK;
        }
        return STATE_NONE;
    }

    public static void saveState(String state) {
        prefs().edit().putString(KEY_STATE, state).apply();
    }

    public static String getState() {
        return prefs().getString(KEY_STATE, "");
    }

    public static void saveStateTime(long time) {
        prefs().edit().putLong(KEY_STATE_TIME, time).apply();
    }

    public static void saveStateType(int type) {
        prefs().edit().putInt(KEY_STATE_TYPE, type).apply();
    }

    public static int getStateType() {
        // STATE_NONE until a type is first saved.
        return prefs().getInt(KEY_STATE_TYPE, STATE_NONE);
    }

    /**
     * Minutes a meeting focus lasts.
     */
    public static int getMeetingDuration() {
        // 60 minutes until a duration is set.
        return prefs().getInt(KEY_MEETING_DURATION, 60);
    }

    public static void setMeetingDuration(int minutes) {
        prefs().edit().putInt(KEY_MEETING_DURATION, minutes).apply();
    }

    /**
     * "90" gives "1:30", "45" gives "0:45".
     */
    public static String formatMeetingDuration(int minutes) {
        // Locale.US keeps ASCII digits whatever the device locale, and the minutes are padded to
        // two places, so 125 gives "2:05".
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * Start of the working day, "HH:mm".
     */
    public static String getWorkStartTime() {
        return prefs().getString(KEY_WORK_START, "09:00");
    }

    /**
     * End of the working day, "HH:mm".
     */
    public static String getWorkEndTime() {
        return prefs().getString(KEY_WORK_END, "18:00");
    }

    public static void setWorkTime(String start, String end) {
        // Both ends go in one edit, so they are applied together.
        prefs().edit().putString(KEY_WORK_START, start).putString(KEY_WORK_END, end).apply();
    }
}
