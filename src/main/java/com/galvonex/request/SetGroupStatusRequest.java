/*
 * Posts a chat id, a state key and an integer value as form fields, and parses the server's JSON
 * reply into a Result that echoes the chat's state. setParams must be called before sending.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets one of the user's states in a chat: the key (e.g. "push": 1 pushes, 0 is do-not-disturb)
 * to the value.
 */
public class SetGroupStatusRequest extends Request<SetGroupStatusRequest.Result> {

    /**
     * The chat's state after the change.
     */
    public static class Result {
        public String groupId;
        public String key;
        public int value;
    }

    private String groupId;
    private String key;
    private int value;

    public SetGroupStatusRequest(Response.Listener<? super Result> listener) {
        super(POST, "/xuntong/ecLite/convers/group/setStatus", listener);
    }

    /**
     * Replaces all three values at once; a later call overrides an earlier one.
     */
    public void setParams(String groupId, String key, int value) {
        this.groupId = groupId;
        this.key = key;
        this.value = value;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("key", key);
        // Sent as decimal text, e.g. key "push" with 0 sends value=0.
        params.put("value", String.valueOf(value));
        return params;
    }

    @Override
    protected Result parse(String result) throws ParseException {
        try {
            // Gson returns null for an empty reply, and that null is passed on to the listener as
            // it is.
            return new Gson().fromJson(result, Result.class);
        } catch (RuntimeException e) {
            // Gson's runtime errors on bad JSON become a ParseException.
            throw new ParseException(e);
        }
    }
}
