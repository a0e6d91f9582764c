package startup;

import android.os.Process;
import android.os.SystemClock;

/**
 * Start-up timing: whether this launch is still a plain cold start (nothing interrupted it) and
 * how long the process has been running.
 */
public final class StartupTracker {

    /**
     * True until a prompt, a login page or another screen interrupts the cold start.
     */
    public static volatile boolean coldStart = true;

    public static final Timer timer = new Timer();

    private StartupTracker() {
    }

    /**
     * Durations measured from the start of this process.
     */
    public static final class Timer {

        /**
         * Milliseconds from the process start to now; the name labels the measurement.
         */
        public long getDuration(String name) {
            return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        }
    }
}
