/*
 * Posts one form field, appid, and turns the JSON reply into a LightAppAccessParam whose url the
 * caller then opens. setAppid must come before sending, because getParams reads the field at that
 * point.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to let the user into an app: the answer's url carries a one-time "ticket" the
 * app checks.
 */
public class LightAppAccessReq extends Request<LightAppAccessReq.LightAppAccessParam> {

    private String appid;

    public LightAppAccessReq(Response.Listener<? super LightAppAccessParam> listener) {
        super(POST, "/gateway/lightapp/access", listener);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public Map<String, String> getParams() {
        // A fresh map on each call, so the value sent is whatever appid holds at that moment.
        Map<String, String> params = new HashMap<>();
        params.put("appid", appid);
        return params;
    }

    @Override
    protected LightAppAccessParam parse(String result) throws ParseException {
        try {
            LightAppAccessParam param = new Gson().fromJson(result, LightAppAccessParam.class);
            // Gson gives null for an empty reply; that case fails as a parse error instead of
            // reaching the listener as null.
            if (param == null) {
                throw new ParseException("empty answer");
            }
            return param;
        } catch (RuntimeException e) {
            // Bad JSON surfaces from Gson as a runtime exception, and wrapping it makes it a
            // ParseException.
            throw new ParseException(e);
        }
    }

    public static class LightAppAccessParam {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
