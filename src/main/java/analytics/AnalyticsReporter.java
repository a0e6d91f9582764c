package analytics;

import android.content.Context;

import report.ReportManager.ReportConfig;
import report.ReportManager;
import logging.Logger;

/**
 * Usage analytics: configured with the device id and report settings once the user accepted the
 * privacy policy; start records the app start in the report queue.
 */
public final class AnalyticsReporter {

    public static final AnalyticsReporter instance = new AnalyticsReporter();

    private String deviceId;
    private boolean debug;

    private AnalyticsReporter() {
    }

    public void configure(String deviceId, ReportConfig config) {
        this.deviceId = deviceId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void start(Context context, String appKey, ReportConfig config) {
        if (debug) {
            Logger.debug("AnalyticsReporter", "start " + appKey + " device " + deviceId);
        }
        ReportManager.getInstance().report("app_start", appKey);
    }
}
