// Stand-in for the Huawei push SDK (no push service here): the callbacks an app receiver overrides.
// The broadcasts the push service would send reach them: ACTION_TOKEN with the token text in
// "device_token", ACTION_PUSH_MESSAGE with the payload bytes in "msg_data", and ACTION_EVENT
// with the opened notification's payload in "pushMsg".
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, extras.getString("device_token"), extras);
        } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            byte[] msg = extras.getByteArray("msg_data");
            if (msg != null) {
                onPushMsg(context, msg, extras);
            }
        } else if (ACTION_EVENT.equals(intent.getAction())) {
            onEvent(context, Event.NOTIFICATION_OPENED, extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
