package analytics;

import logging.Logger;
import report.ReportManager;

/**
 * Usage and error events: each is logged and queued in ReportManager until its flush.
 */
public final class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void log(String event, String value) {
        Logger.info(TAG, event + " = " + value);
        ReportManager.getInstance().report(event, value);
    }

    public static void logEvent(String event) {
        log(event, null);
    }

    public static void logEvent(String event, String value) {
        log(event, value);
    }

    public static void report(String event, String value) {
        log(event, value);
    }
}
