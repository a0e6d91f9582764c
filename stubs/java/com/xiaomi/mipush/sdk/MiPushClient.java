// Stand-in for the Xiaomi push SDK (no push service here): registration goes nowhere.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void clearNotification(Context context) {
    }
}
