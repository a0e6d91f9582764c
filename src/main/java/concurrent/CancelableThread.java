package concurrent;

/**
 * A thread whose run loop checks isCancelled(); cancel() asks it to stop.
 */
public abstract class CancelableThread extends Thread {

    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        interrupt();
    }
}
