/*
 * Sends a shift-configuration object as a raw JSON body and ignores the reply except for logging
 * it. setParams stores the wrapper, getPureJSON serializes it with the shared Gson instance, and
 * parse always yields null.
 */
package com.galvonex.attendance.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.util.AttendJsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 设置班次接口
 */
public class SAttSetClassRequest extends PureJSONRequest<Void> {
    private SAWrapClassInfo mClassWrap;

    @Override
    public String getPureJSON() throws JSONException {
        String ret = "";
        // If setParams was never called, or was given null, the body falls back to an empty JSON
        // object "{}".
        if (mClassWrap != null) {
            ret = AttendJsonUtils.getGson().toJson(mClassWrap);
        } else {
            ret = new JSONObject().toString();
        }
        return ret;
    }

    public void setParams(SAWrapClassInfo shiftInfo) {
        this.mClassWrap = shiftInfo;
    }

    @Override
    protected Void parse(String s) throws ParseException {
        // Only logs the reply, so listeners always receive null.
        Logger.info("smart-att", "设置班次获取返回:::" + s);
        return null;
    }

    public SAttSetClassRequest(Response.Listener<Void> listener) {
        super(UrlUtils.buildUrl("/smartatt-sign/config/setClass"), listener);
    }
}
