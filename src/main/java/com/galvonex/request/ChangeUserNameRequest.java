/*
 * setParams fills one JSON object with the token pair, app, new name and company id, and
 * getPureJSON serializes it as the body.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames the user of a login token.
 */
public class ChangeUserNameRequest extends PureJSONRequest<Void> {

    private final JSONObject params = new JSONObject();

    public ChangeUserNameRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/user/changeUserName", listener);
    }

    /**
     * A second call overwrites the same keys, and a null argument removes its key.
     */
    public void setParams(String token, String tokenSecret, String appId, String userName, String eid) {
        try {
            params.put("token", token).put("tokenSecret", tokenSecret).put("appId", appId)
                    .put("userName", userName).put("eid", eid);
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getPureJSON() {
        return params.toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
