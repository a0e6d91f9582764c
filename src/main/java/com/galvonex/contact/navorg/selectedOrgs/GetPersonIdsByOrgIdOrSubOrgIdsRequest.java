/*
 * Posts an org id and a sub-org flag as a JSON body to the org contacts gateway, and parses the
 * answer into a map of person entries keyed by string. Callers set the org id, optionally set the
 * flag, and then send the request.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The people of an org, by user id; getSubPerson "1" takes in the people of its sub-orgs too,
 * "0" only its own.
 */
public class GetPersonIdsByOrgIdOrSubOrgIdsRequest extends PureJSONRequest<HashMap<String, SelectedOrgResult>> {

    private String orgId;
    /**
     * Defaults to "1", so a request whose flag is never set also brings the people of the
     * sub-orgs.
     */
    private String getSubPerson = "1";

    public GetPersonIdsByOrgIdOrSubOrgIdsRequest(Response.Listener<? super HashMap<String, SelectedOrgResult>> listener) {
        super("/gateway/openorg/v2/contacts/getPersonIdsByOrgId", listener);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setGetSubPerson(String getSubPerson) {
        this.getSubPerson = getSubPerson;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // org.json removes a key that is put with a null value, so with no org id set the body
        // carries only getSubPerson.
        return new JSONObject().put("orgId", orgId).put("getSubPerson", getSubPerson).toString();
    }

    @Override
    protected HashMap<String, SelectedOrgResult> parse(String result) throws ParseException {
        try {
            HashMap<String, SelectedOrgResult> people = new Gson().fromJson(result,
                    new TypeToken<HashMap<String, SelectedOrgResult>>() {
                    }.getType());
            // A null from Gson becomes an empty map, so parse never returns null.
            return people != null ? people : new HashMap<>();
        } catch (RuntimeException e) {
            // Gson reports malformed JSON as runtime exceptions; wrapping them turns a bad body
            // into a ParseException.
            throw new ParseException(e);
        }
    }
}
