/*
 * Posts to the config endpoint and turns the reply body into an SAConfigResult through the shared
 * attendance Gson. Whether the group is usable is then read from isSuccess on that result.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.util.AttendJsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

/**
 * The user's attendance group: its config, environment settings, shift name and clock lock.
 */
public class SAttConfigRequest extends Request<SAConfigResult> {

    public SAttConfigRequest(Response.Listener<SAConfigResult> listener) {
        super(POST, UrlUtils.buildUrl("/smartatt-sign/config/get"), listener);
    }

    @Override
    protected SAConfigResult parse(String s) throws ParseException {
        try {
            // An empty body yields null rather than an error, so listeners get a null result. Any
            // Gson failure is rethrown as ParseException.
            return TextUtils.isEmpty(s) ? null : AttendJsonUtils.getGson().fromJson(s, SAConfigResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
