/*
 * Posts {"name": type, "value": value} to the server's set-attribute endpoint and reads back the
 * stored name and value. setTypeAndValue must run before sending, because getPureJSON reads both
 * fields when it builds the body.
 */
package com.galvonex.ui.activity.focuspush.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtils;

public class SetPushFocusAttrRequest
    extends PureJSONRequest<BaseFocusPushInfo> {

    private String mType;
    private String mValue;

    public SetPushFocusAttrRequest(
        Response.Listener<BaseFocusPushInfo> listener) {
        super(UrlUtils.buildUrl(
            "/xuntong/ecLite/convers/user/setAttr"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("name", mType);
        params.put("value", mValue);
        return new JSONObject(params).toString();
    }

    public void setTypeAndValue(String type, String value) {
        this.mType = type;
        this.mValue = value;
    }

    @Override
    protected BaseFocusPushInfo parse(String content)
        throws ParseException {
        try {
            BaseFocusPushInfo baseFocusPushInfo = null;
            // An empty or null reply gives a null result, which listeners must tolerate.
            if (!StringUtils.isEmpty(content)) {
                JSONObject jdata = new JSONObject(content);

                Logger.log("FocusPush","SetPushFocusAttrRequest:"+jdata.toString());

                baseFocusPushInfo = new BaseFocusPushInfo();
                // Unlike GetPushFocusAttrRequest, a missing "name" becomes "" here rather than
                // "none"; a missing "value" also becomes "". Code that compares types from both
                // requests must allow for that.
                baseFocusPushInfo.setType(jdata.optString("name"));
                baseFocusPushInfo.setValue(jdata.optString("value"));
            }
            return baseFocusPushInfo;
        } catch (Exception e) {
            // Wraps JSON syntax errors and any other exception, so callers only see
            // ParseException.
            throw new ParseException(e);
        }
    }
}
