/*
 * Posts an empty JSON body and reads the reply data into an ExtProfile with Gson.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;

import bean.ExtProfile;

/**
 * Reads the current user's settings towards outside people.
 */
public class GetUserExtProfileRequest extends PureJSONRequest<ExtProfile> {

    public GetUserExtProfileRequest(Response.Listener<? super ExtProfile> listener) {
        super("/openaccess/user/getUserExtProfile", listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected ExtProfile parse(String result) throws ParseException {
        try {
            // Empty data yields null, so the listener must cope with having no profile. Malformed
            // JSON becomes a ParseException.
            return result.isEmpty() ? null : new Gson().fromJson(result, ExtProfile.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
