/*
 * Posts an empty JSON body and reads the count field of the reply as an Integer.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many partners (outside contacts) the current user has.
 */
public class GetPartnerNumRequest extends PureJSONRequest<Integer> {

    public GetPartnerNumRequest(Response.Listener<? super Integer> listener) {
        super("/openaccess/user/getPartnerNum", listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected Integer parse(String result) throws ParseException {
        try {
            // Empty data gives 0, and optInt also gives 0 for a missing count. Data that is not a
            // JSON object raises ParseException.
            return result.isEmpty() ? 0 : new JSONObject(result).optInt("count");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
