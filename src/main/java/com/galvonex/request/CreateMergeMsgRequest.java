/*
 * Posts a JSON body naming a chat and the ids of the messages to merge, and reads the server's
 * mergeId back into a Result. Both values are set together through setParam before sending.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Makes one merged message of messages of a chat; the result names it (mergeId).
 */
public class CreateMergeMsgRequest extends PureJSONRequest<CreateMergeMsgRequest.Result> {

    public static class Result {
        public String mergeId;
    }

    private String groupId;
    private List<String> msgIds;

    public CreateMergeMsgRequest(Response.Listener<? super Result> listener) {
        super("/gateway/msgassist/message/merge/create", listener);
    }

    public void setParam(String groupId, List<String> msgIds) {
        this.groupId = groupId;
        this.msgIds = msgIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // new JSONArray(msgIds) keeps the caller's list order, so the messages are merged in the
        // order given.
        return new JSONObject().put("groupId", groupId).put("msgIds", new JSONArray(msgIds)).toString();
    }

    @Override
    protected Result parse(String data) {
        Result result = new Result();
        try {
            // With a null fallback, a missing key leaves mergeId null, and so does malformed data,
            // which gives no parse error. Callers must therefore check mergeId for null.
            result.mergeId = new JSONObject(data).optString("mergeId", null);
        } catch (JSONException e) {
            result.mergeId = null;
        }
        return result;
    }
}
