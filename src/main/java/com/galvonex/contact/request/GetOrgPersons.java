/*
 * Fetches one page of an org's members by posting orgId and cursor as JSON. Gson maps the reply
 * onto OrgPeronsResponse, and the listener always receives a non-null page.
 */
package com.galvonex.contact.request;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The next page of an org's people, from the cursor of the page before.
 */
public class GetOrgPersons extends PureJSONRequest<OrgPeronsResponse> {

    private final String orgId;
    private final String cursor;

    public GetOrgPersons(String orgId, String cursor, Response.Listener<? super OrgPeronsResponse> listener) {
        super("/openaccess/contacts/getOrgPersons", listener);
        this.orgId = orgId;
        this.cursor = cursor;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // If either value is null, org.json leaves its key out of the body.
        return new JSONObject().put("orgId", orgId).put("cursor", cursor).toString();
    }

    @Override
    protected OrgPeronsResponse parse(String result) throws ParseException {
        try {
            OrgPeronsResponse page = new Gson().fromJson(result, OrgPeronsResponse.class);
            // Gson returns null for an empty reply. That null becomes an empty page object, so the
            // listener never gets null.
            return page != null ? page : new OrgPeronsResponse();
        } catch (RuntimeException e) {
            // Gson reports bad JSON as unchecked exceptions, which reach the caller as
            // ParseException.
            throw new ParseException(e);
        }
    }
}
