/*
 * Turns messages and their source chat details into one JSON body and reads from the reply how
 * many the server takes. The three setParam overloads all funnel into the four-argument one.
 * setSourceGroupProperties can add the chat's name and type. getPureJSON reads these fields only
 * when the body is built, so every setter must run before sending.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Asks whether messages may be collected (favourited), with where they come from: the chat, the
 * account they were opened with and the message to jump back to. The same JSON then goes to the
 * collection screen, which files it.
 */
public class FavoriteCheckRequest extends PureJSONRequest<FavoriteCheckRequest.Result> {

    /**
     * How many of the messages the server takes.
     */
    public static class Result {
        public int count;
    }

    /**
     * Starts as an empty list, so a request that never got setParam sends an empty messages array
     * instead of failing in the loop.
     */
    private List<RecMessageItem> messages = Collections.emptyList();
    private String fromGroupId;
    private String openId;
    private String jumpMsgId;
    private String groupName;
    private int groupType;

    public FavoriteCheckRequest(Response.Listener<? super Result> listener) {
        super("/gateway/favorite/check", listener);
    }

    public void setParam(List<RecMessageItem> messages, String fromGroupId, String openId, String jumpMsgId) {
        this.messages = messages;
        this.fromGroupId = fromGroupId;
        this.openId = openId;
        this.jumpMsgId = jumpMsgId;
    }

    public void setParam(RecMessageItem message, String openId, String jumpMsgId) {
        // The single message's own groupId becomes the source chat.
        setParam(Collections.singletonList(message), message.groupId, openId, jumpMsgId);
    }

    public void setParam(RecMessageItem message) {
        // Null openId and jumpMsgId end up as empty strings in the body.
        setParam(message, null, null);
    }

    public void setSourceGroupProperties(String groupName, int groupType) {
        this.groupName = groupName;
        this.groupType = groupType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONArray list = new JSONArray();
        for (RecMessageItem m : messages) {
            // Null content and paramJson are sent as "", so those two keys are always present for
            // every message.
            list.put(new JSONObject()
                    .put("msgId", m.msgId)
                    .put("msgType", m.msgType)
                    .put("content", m.content == null ? "" : m.content)
                    .put("param", m.paramJson == null ? "" : m.paramJson)
                    .put("fromUserId", m.fromUserId)
                    .put("sendTime", m.sendTime));
        }
        // fromGroupId is not defaulted like the other strings, so a null value leaves the groupId
        // key out. groupType is 0 unless setSourceGroupProperties ran.
        return new JSONObject()
                .put("messages", list)
                .put("groupId", fromGroupId)
                .put("openId", openId == null ? "" : openId)
                .put("jumpMsgId", jumpMsgId == null ? "" : jumpMsgId)
                .put("groupName", groupName == null ? "" : groupName)
                .put("groupType", groupType)
                .toString();
    }

    @Override
    protected Result parse(String data) {
        Result result = new Result();
        try {
            // optInt gives 0 when count is absent or not a number, and bad JSON also yields 0, so
            // a failed read looks the same as nothing accepted.
            result.count = new JSONObject(data).optInt("count");
        } catch (JSONException e) {
            result.count = 0;
        }
        return result;
    }
}
