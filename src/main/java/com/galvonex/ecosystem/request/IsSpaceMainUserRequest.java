/*
 * Sends one person id to the space gateway and turns the reply into a Boolean for the listener.
 */
package com.galvonex.ecosystem.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the external person is the main user of their own company space.
 */
public class IsSpaceMainUserRequest extends PureJSONRequest<Boolean> {

    private final String personId;

    public IsSpaceMainUserRequest(String personId, Response.Listener<? super Boolean> listener) {
        super("/gateway/ecosystem/space/isMainUser", listener);
        this.personId = personId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is a single-field object, for example {"personId":"p1"}.
        return new JSONObject().put("personId", personId).toString();
    }

    @Override
    protected Boolean parse(String result) {
        // Surrounding whitespace is dropped first. Only "true" in any letter case gives true; "1"
        // or "yes" gives false.
        return Boolean.parseBoolean(result.trim());
    }
}
