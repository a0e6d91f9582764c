// Stand-in for the Huawei push SDK (no push service here): token requests go nowhere.
package com.huawei.android.pushagent;

import android.content.Context;

public final class PushManager {

    private PushManager() {
    }

    public static void requestToken(Context context) {
    }

    public static void deregisterToken(Context context, String token) {
    }
}
