// Stand-in for the Xiaomi push SDK (no push service here): the callbacks an app receiver overrides.
// The broadcast the push service would send reaches them: ACTION_RECEIVE_MESSAGE with "type"
// (TYPE_* below) and the message fields: "messageId" and "content" for messages, "command",
// "resultCode" and "commandArguments" (a string list) for command results.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String TYPE_PASS_THROUGH = "passThrough";
    public static final String TYPE_ARRIVED = "arrived";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_REGISTER_RESULT = "registerResult";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra("type");
        if (TYPE_REGISTER_RESULT.equals(type)) {
            MiPushCommandMessage command = new MiPushCommandMessage();
            command.setCommand(intent.getStringExtra("command"));
            command.setResultCode(intent.getLongExtra("resultCode", 0L));
            command.setCommandArguments(intent.getStringArrayListExtra("commandArguments"));
            onReceiveRegisterResult(context, command);
            return;
        }
        MiPushMessage message = new MiPushMessage();
        message.setMessageId(intent.getStringExtra("messageId"));
        message.setContent(intent.getStringExtra("content"));
        if (TYPE_PASS_THROUGH.equals(type)) {
            onReceivePassThroughMessage(context, message);
        } else if (TYPE_ARRIVED.equals(type)) {
            onNotificationMessageArrived(context, message);
        } else if (TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
