// Stand-in for the Vivo push SDK (no push service here): the callbacks an app receiver overrides.
// The broadcast the push service would send reaches them: ACTION_RECEIVE with "regId" for a
// registration, or "notificationClicked" true for a tapped notification.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        if (intent.hasExtra("regId")) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if (intent.getBooleanExtra("notificationClicked", false)) {
            onNotificationMessageClicked(context, new UPSNotificationMessage());
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
