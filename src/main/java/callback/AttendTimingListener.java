package callback;

/**
 * The attendance button's clock: it ticks while timing is enabled.
 */
public interface AttendTimingListener {

    void startRefreshTimer();

    void onTimingFinished();

    boolean isTimingEnabled();
}
