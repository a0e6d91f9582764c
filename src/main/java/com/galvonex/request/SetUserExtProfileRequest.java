/*
 * Posts both flags as one JSON object and discards the reply. A flag whose setter is never called
 * is sent as false.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets whether outside people may add the current user, and whether that needs approval.
 */
public class SetUserExtProfileRequest extends PureJSONRequest<Void> {

    private boolean canAdd;
    private boolean needVerify;

    public SetUserExtProfileRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/user/setUserExtProfile", listener);
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // E.g. canAdd true and needVerify false gives {"canAdd":true,"needVerify":false}.
        return new JSONObject().put("canAdd", canAdd).put("needVerify", needVerify).toString();
    }

    @Override
    protected Void parse(String result) {
        // The reply body is not read; the listener receives null.
        return null;
    }
}
