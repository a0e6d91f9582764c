package report;

import java.util.ArrayList;
import java.util.List;

import channel.ChannelInfo;
import logging.Logger;
import runtime.RuntimeEnvironment;

/**
 * Keeps the server clock offset and the analytics events waiting to be flushed. Events are
 * written to the log when flushed; the analytics service itself is not part of the app.
 */
public final class ReportManager {

    private static final String TAG = "ReportManager";
    private static final ReportManager INSTANCE = new ReportManager();

    private final List<String[]> pending = new ArrayList<>();
    private volatile long serverOffset;

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records the server's time, e.g. from a response header; later reads are corrected by the
     * difference to the device clock.
     */
    public void setServerTime(long serverTime) {
        serverOffset = serverTime - System.currentTimeMillis();
    }

    public long getServerTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    public long getCurrentTime() {
        return getServerTime();
    }

    public long getNetTime() {
        return getServerTime();
    }

    public void report(String event, String value) {
        synchronized (pending) {
            pending.add(new String[]{event, value});
        }
    }

    /**
     * Writes out and clears the waiting events.
     */
    public void flush() {
        List<String[]> events;
        synchronized (pending) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (String[] event : events) {
            Logger.record(TAG, event[0] + (event[1] == null ? "" : " = " + event[1]));
        }
    }

    public ReportConfig getReportConfig() {
        return new ReportConfig(ChannelInfo.getChannel(), RuntimeEnvironment.isDebug());
    }

    /**
     * What the analytics service is started with.
     */
    public static final class ReportConfig {
        private final String channel;
        private final boolean debug;

        ReportConfig(String channel, boolean debug) {
            this.channel = channel;
            this.debug = debug;
        }

        public String getChannel() {
            return channel;
        }

        public boolean isDebug() {
            return debug;
        }
    }
}
