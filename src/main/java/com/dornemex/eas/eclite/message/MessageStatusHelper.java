/*
 * Sends a fire-and-forget JSON request marking one message read; nothing reports the result back.
 */
package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.JSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server the user read (listened to) a message.
 */
public final class MessageStatusHelper {

    private MessageStatusHelper() {
    }

    public static void markRead(String msgId) {
        try {
            // The null listener means no callback.
            NetManager.getInstance().sendRequest(new JSONRequest("xuntong/ecLite/convers/markMsgRead.action",
                    new JSONObject().put("msgId", msgId).toString(), null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
