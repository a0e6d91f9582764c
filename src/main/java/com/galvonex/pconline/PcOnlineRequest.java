/*
 * Sends the persons array as {"persons": [...]} and reads the reply's data as an object keyed by
 * person id. The result is a map from each id to that person's online flag.
 */
package com.galvonex.pconline;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Asks which of the people are signed in on a PC; the answer maps each id to whether they are.
 */
public class PcOnlineRequest extends PureJSONRequest<Map<String, Boolean>> {

    /**
     * Starts empty, so a request sent without setPersons asks about no one.
     */
    private JSONArray persons = new JSONArray();

    public PcOnlineRequest(Response.Listener<? super Map<String, Boolean>> listener) {
        super("xuntong/ecLite/convers/pcOnline.action", listener);
    }

    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("persons", persons).toString();
    }

    @Override
    protected Map<String, Boolean> parse(String result) throws ParseException {
        Map<String, Boolean> online = new HashMap<>();
        try {
            JSONObject data = new JSONObject(result);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                // optBoolean gives false for anything but a boolean or the string "true". For
                // {"a":true,"b":1}, a maps to true and b to false.
                online.put(id, data.optBoolean(id));
            }
        } catch (JSONException e) {
            // Empty data ("") or data that is not an object ends up here and fails the request as
            // a ParseException.
            throw new ParseException(e);
        }
        return online;
    }
}
