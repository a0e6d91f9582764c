/*
 * Sends eid and orgId, set through their setters, as POST parameters built fresh in getParams, and
 * reads the reply into SecretInfo with Gson.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import dept.SecretInfo;

/**
 * Asks for the secrecy settings of department orgId of company eid.
 */
public class GetSecretInfoRequest extends Request<SecretInfo> {

    private String eid;
    private String orgId;

    public GetSecretInfoRequest(Response.Listener<? super SecretInfo> listener) {
        super(POST, "/gateway/openorg/dept/getSecretInfo", listener);
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map on each call picks up any setter changes made before sending. Unset ids go in
        // as null values, unlike FormRequest, which drops null parameters.
        Map<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("orgId", orgId);
        return params;
    }

    @Override
    protected SecretInfo parse(String result) throws ParseException {
        try {
            // Empty data gives null here, not an empty SecretInfo, so listeners must handle null.
            return new Gson().fromJson(result, SecretInfo.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
