package tools;

import android.util.Log;

/**
 * Log of the JS bridge.
 */
public final class BridgeLog {

    private BridgeLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
