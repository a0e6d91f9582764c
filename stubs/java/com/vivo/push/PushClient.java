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
}
