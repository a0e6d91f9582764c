/*
 * Posts an empty JSON object and reads the reply data into a map from field name to Boolean,
 * telling which fields the user may change.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Which of their profile fields the company lets users change themselves, by field name.
 */
public class GetAdmitChangeDataRequest extends PureJSONRequest<Map<String, Boolean>> {

    public GetAdmitChangeDataRequest(Response.Listener<? super Map<String, Boolean>> listener) {
        super("/openaccess/user/getAdmitChangeData", listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected Map<String, Boolean> parse(String result) throws ParseException {
        try {
            // Gson returns null for empty data, which becomes an empty map, so callers need no
            // null check on the map itself.
            Map<String, Boolean> admit = new Gson().fromJson(result, new TypeToken<HashMap<String, Boolean>>() {
            }.getType());
            return admit != null ? admit : new HashMap<>();
        } catch (RuntimeException e) {
            // Malformed data or a value that is not a boolean surfaces as ParseException instead
            // of an unchecked Gson error.
            throw new ParseException(e);
        }
    }
}
