// Stand-in for the Heytap (Oppo) push SDK (no push service here): this device has no Heytap push.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

public final class HeytapPushManager {

    private HeytapPushManager() {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void init(Context context, boolean debug) {
    }

    /** Answers code -1 and no register id: there is no push service to register with. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(-1, null);
    }

    public static void unRegister() {
    }
}
