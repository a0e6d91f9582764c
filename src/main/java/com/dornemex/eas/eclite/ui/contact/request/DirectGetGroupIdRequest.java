/*
 * Asks the gateway for one department's group chat id, sending {"orgId": …} and handing the
 * reply's groupId to the listener. Set orgId before sending, because it is read only when
 * getPureJSON builds the body.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The id of a department's group chat; "" when it has none.
 */
public class DirectGetGroupIdRequest extends PureJSONRequest<String> {

    private String orgId;

    public DirectGetGroupIdRequest(Response.Listener<? super String> listener) {
        super("/gateway/openorg/dept/getGroupId", listener);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("orgId", orgId).toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        try {
            // An empty reply gives "" without parsing. A reply without groupId also gives "",
            // since optString falls back to the empty string. Malformed JSON becomes a
            // ParseException.
            return result.isEmpty() ? "" : new JSONObject(result).optString("groupId");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
