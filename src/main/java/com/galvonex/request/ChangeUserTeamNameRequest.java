/*
 * Sends the name given to setName as the JSON body {"name": ...}. The reply is not read, so parse
 * always yields null.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the user's name in the company.
 */
public class ChangeUserTeamNameRequest extends PureJSONRequest<Void> {

    private String name;

    public ChangeUserTeamNameRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/user/updateTeamName", listener);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A name that was never set stays null, and org.json's put with a null value leaves the
        // key out, so the body is then {}.
        return new JSONObject().put("name", name).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
