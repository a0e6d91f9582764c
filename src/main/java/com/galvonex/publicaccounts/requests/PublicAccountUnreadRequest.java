/*
 * Posts publicId as a JSON body and reads the reply text as a Boolean.
 */
package com.galvonex.publicaccounts.requests;

import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the public account has messages its managers have not read.
 */
public class PublicAccountUnreadRequest extends PureJSONRequest<Boolean> {

    public String publicId;

    public PublicAccountUnreadRequest() {
        super("/gateway/publicaccount/manager/hasUnread", null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("publicId", publicId).toString();
    }

    @Override
    protected Boolean parse(String result) {
        // Whitespace is trimmed first; parseBoolean is true only for "true" in any letter case, so
        // any other text, empty included, gives false.
        return Boolean.parseBoolean(result.trim());
    }
}
