/*
 * Base for the settings calls. Each subclass fills the shared params map through its setters,
 * getParams returns that same live map, and parse usually goes through fromJson with one Gson
 * instance.
 */
package com.galvonex.checkin.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A check-in settings call: form parameters in, the reply's data read with Gson.
 */
abstract class DAttendRequest<T> extends Request<T> {

    static final Gson GSON = new Gson();

    protected final Map<String, String> params = new HashMap<>();

    DAttendRequest(String path, Response.Listener<? super T> listener) {
        super(POST, path, listener);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Empty text gives null; any runtime failure from Gson is rethrown as ParseException.
     */
    static <T> T fromJson(String json, Type type) throws ParseException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
