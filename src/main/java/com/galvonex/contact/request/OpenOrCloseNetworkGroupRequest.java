/*
 * Sends a form POST with groupId and an open flag, both set through the setters before sending.
 * The group id is read from the JSON reply.
 */
package com.galvonex.contact.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens or closes the company's whole-company group; the answer is the group's id ("" once
 * closed).
 */
public class OpenOrCloseNetworkGroupRequest extends Request<String> {

    private String groupId;
    private boolean open;

    public OpenOrCloseNetworkGroupRequest(Response.Listener<? super String> listener) {
        super(POST, "/gateway/openorg/networkGroup/openOrClose", listener);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOpenOrClose(boolean open) {
        this.open = open;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // A null id is sent as an empty value instead of being left out.
        params.put("groupId", groupId == null ? "" : groupId);
        // Sent as the text "true" or "false". If setOpenOrClose is never called, the flag stays
        // false.
        params.put("open", String.valueOf(open));
        return params;
    }

    @Override
    protected String parse(String result) throws ParseException {
        try {
            // An empty reply and a reply with no groupId key both give "".
            return result == null || result.isEmpty() ? "" : new JSONObject(result).optString("groupId");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
