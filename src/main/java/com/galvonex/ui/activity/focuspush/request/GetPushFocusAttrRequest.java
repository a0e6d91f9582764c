/*
 * Posts a JSON body {"name": type} to the server's get-attribute endpoint and turns the reply into
 * a BaseFocusPushInfo holding the attribute name and value. setType must be called before the
 * request is sent, because getPureJSON reads mType when the body is built.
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

public class GetPushFocusAttrRequest
    extends PureJSONRequest<BaseFocusPushInfo> {
    private String mType;

    public GetPushFocusAttrRequest(
        Response.Listener<BaseFocusPushInfo> listener) {
        super(UrlUtils.buildUrl(
            "/xuntong/ecLite/convers/user/getAttr"), listener);
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("name", mType);
        return new JSONObject(params).toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String content)
        throws ParseException {
        try {
            BaseFocusPushInfo baseFocusPushInfo = null;
            // A null or empty reply yields a null result rather than an error, so listeners must
            // handle null.
            if (!StringUtils.isEmpty(content)) {
                JSONObject jdata = new JSONObject(content);
                Logger.log("FocusPush",
                    "GetPushFocusAttrRequest:" + jdata.toString());

                baseFocusPushInfo = new BaseFocusPushInfo();
                // A missing "name" becomes "none" and a missing "value" becomes "". A malformed
                // body throws inside the try and is rethrown as ParseException.
                baseFocusPushInfo.setType(jdata.optString("name","none"));
                baseFocusPushInfo.setValue(jdata.optString("value"));
            }
            return baseFocusPushInfo;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
