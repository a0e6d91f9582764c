/*
 * Posts orgId, includeSubOrg and type as a JSON body to a url the caller gives, and reads the
 * reply into an OrgPeronsResponse with Gson. The setters may be called in any order before
 * sending, and fields left unset keep their defaults.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An org with its sub-orgs and first page of people, from the given url; type 1 is the normal
 * org tree, 2 the hidden-org tree, other values a kind of followed people.
 */
public class GetClientOrgsRequest extends PureJSONRequest<OrgPeronsResponse> {

    private String orgId;
    /**
     * By default sub-orgs are included and type is 1.
     */
    private boolean includeSubOrg = true;
    private int type = 1;

    public GetClientOrgsRequest(String url, Response.Listener<? super OrgPeronsResponse> listener) {
        super(url, listener);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setIncludeSubOrg(boolean includeSubOrg) {
        this.includeSubOrg = includeSubOrg;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null orgId is sent as "" rather than left out.
        return new JSONObject().put("orgId", orgId == null ? "" : orgId).put("includeSubOrg", includeSubOrg)
                .put("type", type).toString();
    }

    @Override
    protected OrgPeronsResponse parse(String result) throws ParseException {
        try {
            OrgPeronsResponse org = new Gson().fromJson(result, OrgPeronsResponse.class);
            // Empty data makes Gson return null, which is replaced by a blank OrgPeronsResponse,
            // so listeners never get null on success. Malformed data becomes a ParseException.
            return org != null ? org : new OrgPeronsResponse();
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
