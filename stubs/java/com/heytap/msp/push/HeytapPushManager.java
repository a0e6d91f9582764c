// Stand-in for the Heytap (Oppo) push SDK (no push service here): registering gives this app a
// register id of its own, kept in its preferences until it unregisters, as the push service would.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public final class HeytapPushManager {

    private static SharedPreferences registrations;

    private HeytapPushManager() {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void init(Context context, boolean debug) {
        registrations = context.getApplicationContext().getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
    }

    /** Answers code 0 and the app's register id, made at its first registration. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        init(context, false);
        String registerId = registrations.getString(appKey, null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString();
            registrations.edit().putString(appKey, registerId).apply();
        }
        callback.onRegister(0, registerId);
    }

    public static void unRegister() {
        if (registrations != null) {
            registrations.edit().clear().apply();
        }
    }
}
