// Stand-in for the Vivo push SDK (no push service here): this device has no Vivo push.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() {
    }

    /** Answers state 101: push is not supported on this system. */
    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(101);
    }
}
