/*
 * Decodes one message's detail reply into a RecMessageItem with id, group, type, content and
 * param, and wraps it in a FileMsgEntity exposed as entity. entity stays null when the data is not
 * a JSON object.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.galvonex.im.chat.entity.FileMsgEntity;

import org.json.JSONObject;

/**
 * The content of the message a MessageDetailRequest asked for: its type, text and param.
 */
public class MessageDetailResponse extends NetResponse {

    public transient FileMsgEntity entity;

    @Override
    protected void decode(Object data) {
        if (!(data instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) data;
        RecMessageItem item = new RecMessageItem();
        item.msgId = json.optString("msgId");
        item.groupId = json.optString("groupId");
        item.msgType = json.optInt("msgType");
        item.content = json.optString("content");
        // Missing param stays null, whereas the other fields fall back to "" or 0.
        item.paramJson = json.optString("param", null);
        entity = new FileMsgEntity(item);
    }
}
