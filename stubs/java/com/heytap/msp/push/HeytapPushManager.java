// Stand-in for the Heytap (Oppo) push SDK (no push service here): this device has no Heytap push.
package com.heytap.msp.push;

public final class HeytapPushManager {

    private HeytapPushManager() {
    }

    public static boolean isSupportPush() {
        return false;
    }
}
