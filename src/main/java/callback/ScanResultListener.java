package callback;

/**
 * Told when a scan's result has been dealt with and the scanner may go on.
 */
public interface ScanResultListener {

    void onComplete();
}
