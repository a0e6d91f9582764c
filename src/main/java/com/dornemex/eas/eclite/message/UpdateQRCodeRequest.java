/*
 * Posts a group id, QR code and state as a JSON body to the update endpoint and hands the raw
 * reply text to the listener unparsed.
 */
package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets how long a group's QR code (the code in its link) stays valid.
 */
public class UpdateQRCodeRequest extends PureJSONRequest<String> {

    private final String groupId;
    private final String qrcode;
    private final int state;

    public UpdateQRCodeRequest(String groupId, String qrcode, int state, Response.Listener<? super String> listener) {
        super("/xuntong/ecLite/convers/group/updateQrcode", listener);
        this.groupId = groupId;
        this.qrcode = qrcode;
        this.state = state;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // state is an int, so it is always in the body; a null groupId or qrcode drops its key
        // under org.json rules.
        return new JSONObject().put("groupId", groupId).put("qrcode", qrcode).put("state", state).toString();
    }

    @Override
    protected String parse(String result) {
        // Parsing is left to the listener, which receives the reply string exactly as it came.
        return result;
    }
}
