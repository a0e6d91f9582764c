/*
 * Wraps a POST to one of three sign paths, with string form parameters gathered through chained
 * put calls, and parses the reply into a JSONObject for the listener.
 */
package com.galvonex.checkin.homepage.model;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A check-in call: form parameters in, the reply's data as JSON out.
 */
class SignRequest extends Request<JSONObject> {

    static final String SIGN_IN = "/attendance/sign/signIn";
    static final String SIGN_OUT = "/attendance/sign/signOut";
    static final String PHOTO_SIGN = "/attendance/sign/photoSign";

    private final Map<String, String> params = new HashMap<>();

    SignRequest(String path, Response.Listener<JSONObject> listener) {
        super(POST, path, listener);
    }

    SignRequest put(String key, Object value) {
        // Nulls are skipped and other values are turned to text with String.valueOf, so
        // put("latitude", 30.5) sends "30.5"; a repeated key keeps the last value.
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            // An empty reply becomes an empty JSONObject instead of an error, so Gson then yields
            // a bean with default fields.
            return TextUtils.isEmpty(result) ? new JSONObject() : new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
