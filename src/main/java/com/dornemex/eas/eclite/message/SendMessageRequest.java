/*
 * Builds the JSON body for sending one message from the SendMessageItem set beforehand.
 * setMessageItem is the same as setItem, and one of them must be called before getBody.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one message: to the group groupId, or, with an empty groupId, to the person toUserId.
 */
public class SendMessageRequest extends NetRequest {

    /**
     * transient, so it stays out of any Gson serialization; its values reach the server only
     * through getBody.
     */
    private transient SendMessageItem item;

    public void setItem(SendMessageItem item) {
        this.item = item;
    }

    public void setMessageItem(SendMessageItem item) {
        setItem(item);
    }

    @Override
    public String getPath() {
        return "/xuntong/ecLite/convers/send.action";
    }

    @Override
    public String getBody() throws JSONException {
        JSONObject body = new JSONObject();
        // Each null text becomes "", so every key is always in the body.
        body.put("msgId", item.msgId == null ? "" : item.msgId);
        body.put("groupId", item.groupId == null ? "" : item.groupId);
        body.put("toUserId", item.toUserId == null ? "" : item.toUserId);
        // msgType is an int and goes through unchanged.
        body.put("msgType", item.msgType);
        body.put("content", item.content == null ? "" : item.content);
        body.put("param", item.param == null ? "" : item.param);
        return body.toString();
    }
}
