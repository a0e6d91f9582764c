/*
 * Posts the identity number given to setIdentityId as a JSON body and discards the reply.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the user's identity card number ("" clears it).
 */
public class ChangeIdentityIdRequest extends PureJSONRequest<Void> {

    private String identityId;

    public ChangeIdentityIdRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/user/updateIdentityId", listener);
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null identityId makes org.json drop the key, so the body is {}, unlike "", which is
        // sent.
        return new JSONObject().put("identityId", identityId).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
