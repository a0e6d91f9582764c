/*
 * Sends the new order of an org's direct sub-orgs as a raw JSON body to the contacts order
 * endpoint, and hands the reply text back to the listener unparsed.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the order of the sub-orgs of an org (orgIds, in the new order).
 */
public class OrderOrgRequest extends PureJSONRequest<Object> {

    public String eid;
    public String parentOrgId;
    public JSONArray orgIds;

    public OrderOrgRequest(Response.Listener<? super Object> listener) {
        super("/openaccess/contacts/orderOrgs", listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Builds the body from the three fields; JSONObject.put removes a key whose value is null,
        // so unset fields are left out of the body.
        return new JSONObject().put("eid", eid).put("parentOrgId", parentOrgId).put("orgIds", orgIds).toString();
    }

    @Override
    protected Object parse(String result) {
        return result;
    }
}
