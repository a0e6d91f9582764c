/*
 * Posts an empty JSON body and turns the reply into PersonTeamInfo objects, keeping the reply's
 * order. The reply is a JSON array of company entries, and each entry gives its eId, companyName
 * and department.
 */
package com.galvonex.contact.request;

import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The companies the current user is an active member of, each with the user's department there.
 */
public class GetActivePersonInfoRequest extends PureJSONRequest<List<PersonTeamInfo>> {

    public GetActivePersonInfoRequest(Response.Listener<? super List<PersonTeamInfo>> listener) {
        super("/openaccess/user/getActivePersonInfo", listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected List<PersonTeamInfo> parse(String result) throws ParseException {
        try {
            List<PersonTeamInfo> teams = new ArrayList<>();
            // An empty reply is read as "[]", which gives an empty list rather than a parse
            // failure.
            JSONArray list = new JSONArray(result.isEmpty() ? "[]" : result);
            for (int i = 0; i < list.length(); i++) {
                JSONObject team = list.getJSONObject(i);
                // optString yields "" for a missing field, so an entry with no department still
                // becomes an item.
                teams.add(new PersonTeamInfo(team.optString("eId"), team.optString("companyName"),
                        team.optString("department")));
            }
            return teams;
        } catch (JSONException e) {
            // A malformed array or any non-object element fails the whole parse, and no partial
            // list is returned.
            throw new ParseException(e);
        }
    }
}
