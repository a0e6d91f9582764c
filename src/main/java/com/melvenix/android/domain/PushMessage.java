package com.melvenix.android.domain;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A push notification's payload: an aps block (alert, badge, sound) plus the app's own keys
 * (mode, groupId, t).
 */
public class PushMessage implements Serializable {

    public static final String EXTRA_PUSH_MESSAGE = "push_message";

    public String msgId;
    public int mode;
    public String groupId;
    public String type;
    public String alert;
    public int badge;
    public String sound;
    public String date;
    public String content;

    /** Throws JSONException when the content is not a JSON object. */
    public static PushMessage parseMessage(String content) throws JSONException {
        return parseMessage(content, null);
    }

    public static PushMessage parseMessage(String content, String msgId) throws JSONException {
        JSONObject json = new JSONObject(content);
        PushMessage msg = new PushMessage();
        msg.content = content;
        msg.msgId = msgId;
        msg.mode = json.optInt("mode");
        msg.groupId = json.optString("groupId", null);
        msg.type = json.optString("t", null);
        JSONObject aps = json.optJSONObject("aps");
        if (aps != null) {
            msg.alert = aps.optString("alert", null);
            msg.badge = aps.optInt("badge");
            msg.sound = aps.optString("sound", null);
        }
        return msg;
    }

    /** Hands the message to the screen the intent opens. */
    public static void helpPutIntentExtra(Intent intent, PushMessage msg) {
        if (intent == null || msg == null) {
            return;
        }
        intent.putExtra(EXTRA_PUSH_MESSAGE, msg);
    }

    @Override
    public String toString() {
        return "PushMessage{msgId=" + msgId + ", mode=" + mode + ", groupId=" + groupId
                + ", t=" + type + ", alert=" + alert + "}";
    }
}
