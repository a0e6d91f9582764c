/*
 * Asks the server to switch the user's focus state by posting {"state": state}, and parses the
 * reply into a BaseFocusPushInfo holding the resulting state and time. setState must be called
 * before sending, because getPureJSON reads mState when the body is built.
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

public class SwitchPushFocusStateRequest
    extends PureJSONRequest<BaseFocusPushInfo> {

    private String mState;

    public SwitchPushFocusStateRequest(
        Response.Listener<BaseFocusPushInfo> listener) {
        super(UrlUtils.buildUrl(
            "/xuntong/ecLite/convers/user/switchDutyState"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String, Object> params = new HashMap<>();
        params.put("state", mState);
        return new JSONObject(params).toString();
    }

    public void setState(String mState) {
        this.mState = mState;
    }

    @Override
    protected BaseFocusPushInfo parse(String content)
        throws ParseException {
        try {
            BaseFocusPushInfo type = null;
            // Empty or null content returns null instead of throwing.
            if (!StringUtils.isEmpty(content)) {
                JSONObject jdata = new JSONObject(content);

                Logger.log("FocusPush","SwitchPushFocusStateRequest:"+jdata.toString());

                type = new BaseFocusPushInfo();
                // A missing "state" becomes "none" and a missing "time" becomes 0, the same
                // defaults GetPushFocusStateRequest uses. Parse errors surface as ParseException.
                type.setState(jdata.optString("state","none"));
                type.setTime(jdata.optLong("time"));
            }
            return type;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
