/*
 * Base for settings calls that hand the listener a JSONObject built from the reply text instead of
 * a Gson bean.
 */
package com.galvonex.checkin.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A check-in settings call whose listener reads the whole reply ({"success", "data", ...}).
 */
abstract class DAttendJsonRequest extends DAttendRequest<JSONObject> {

    DAttendJsonRequest(String path, Response.Listener<? super JSONObject> listener) {
        super(path, listener);
    }

    @Override
    protected boolean handleRawResultData() {
        // Turns on the base request's raw result handling for every subclass.
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            // Unlike SignRequest, an empty or malformed reply fails here with ParseException.
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
