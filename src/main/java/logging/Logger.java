/*
 * Every public method is a thin entry that picks a level and a tag and calls write, and several
 * names share the same level, such as d and debug, or e and error. write sends the line to Logcat
 * and then to XlogController, which buffers it for the day's file. The recording start and end
 * methods share one start time.
 */
package logging;

import android.util.Log;

/**
 * The app's log. Every line goes to android.util.Log and to the log file kept by
 * XlogController, which the log upload packs. One-argument forms use the tag "yzj".
 */
public final class Logger {

    private static final String DEFAULT_TAG = "yzj";

    /**
     * Start time in milliseconds of the current recording, 0 when none is marked.
     */
    private static long recordStartTime;

    private Logger() {
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void log(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    /**
     * With asError true the line is logged at error level.
     */
    public static void log(String tag, String msg, boolean asError) {
        write(asError ? Log.ERROR : Log.INFO, tag, msg, null);
    }

    public static void print(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg, null);
    }

    /**
     * A line meant to be kept for diagnosis, such as push and message-sync events.
     */
    public static void record(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logWithTag(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logActivityEvent(String msg) {
        write(Log.INFO, "activity", msg, null);
    }

    public static void logFragmentEvent(String msg) {
        write(Log.INFO, "fragment", msg, null);
    }

    /**
     * trace and verbose log at the lowest level, VERBOSE.
     */
    public static void trace(String msg) {
        write(Log.VERBOSE, DEFAULT_TAG, msg, null);
    }

    public static void trace(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write(Log.WARN, tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void e(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void logError(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    /**
     * Marks the start of a voice recording; markRecordEnd logs the time since then.
     */
    public static void markRecordStart() {
        recordStartTime = System.currentTimeMillis();
        write(Log.INFO, "record", "record start", null);
    }

    public static void markRecordEnd() {
        // Without a marked start the duration is 0. For example, a start at 1000 ms and an end at
        // 3500 ms logs 2500ms; the start is then reset, so a second end without a new start logs
        // 0.
        long duration = recordStartTime > 0 ? System.currentTimeMillis() - recordStartTime : 0;
        recordStartTime = 0;
        write(Log.INFO, "record", "record end, duration = " + duration + "ms", null);
    }

    private static void write(int priority, String tag, String msg, Throwable tr) {
        // A null message is written as the text null, and a throwable adds its stack trace on a
        // new line.
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        // A null tag falls back to yzj for Logcat.
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, text);
        XlogController.getInstance().append(priority, tag, text);
    }
}
