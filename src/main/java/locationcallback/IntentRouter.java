package locationcallback;

import com.galvonex.location.data.YZJLocation;

/**
 * Told by LocationManager2 what the location service does: which provider it picks, each start,
 * fix and result, and its log lines.
 */
public interface IntentRouter {

    /**
     * The provider to use when a request names none; 0 or less leaves the built-in default.
     */
    int defaultLocType();

    void onLocType(int locType);

    void onStart(int locType);

    void onLocation(int locType, String clientName, boolean isYzjType, YZJLocation location, int resultCode, String errMsg);

    void onResult(int requestId, int resultCode);

    void onLog(String log);
}
