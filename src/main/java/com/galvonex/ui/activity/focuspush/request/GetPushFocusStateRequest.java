/*
 * Fetches the user's current focus state by posting an empty JSON object {} to the server's
 * duty-state endpoint. parse turns the reply into a BaseFocusPushInfo holding the state and its
 * time.
 */
package com.galvonex.ui.activity.focuspush.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtils;

public class GetPushFocusStateRequest
    extends PureJSONRequest<BaseFocusPushInfo> {

    public GetPushFocusStateRequest(
        Response.Listener<BaseFocusPushInfo> listener) {
        super(UrlUtils.buildUrl(
            "/xuntong/ecLite/convers/user/getDutyState"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jobj = new JSONObject();
        return jobj.toString();
    }

    @Override
    protected BaseFocusPushInfo parse(String content)
        throws ParseException {
        try {
            BaseFocusPushInfo type = null;
            // Empty or null content returns null, not an empty info object.
            if (!StringUtils.isEmpty(content)) {
                JSONObject jdata = new JSONObject(content);
                Logger.log("FocusPush",
                    "GetPushFocusStateRequest:" + jdata.toString());

                type = new BaseFocusPushInfo();
                // A missing "state" becomes "none" and a missing "time" becomes 0. Any failure
                // while parsing is wrapped in ParseException.
                type.setState(jdata.optString("state","none"));
                type.setTime(jdata.optLong("time"));
            }
            return type;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
