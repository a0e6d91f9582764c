/*
 * Posts groupId and extId as a JSON body to the group QR code endpoint and turns the reply into a
 * GroupQrcodeResult with Gson for the listener. An empty reply yields an empty result, and
 * unreadable JSON surfaces as a ParseException.
 */
package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import groupqr.GroupQrcodeResult;

/**
 * The QR code of a group, for the user (extId) who shows it.
 */
public class GroupQrcodeRequest extends PureJSONRequest<GroupQrcodeResult> {

    private final String groupId;
    private final String extId;

    public GroupQrcodeRequest(String groupId, String extId, Response.Listener<? super GroupQrcodeResult> listener) {
        super("/xuntong/ecLite/convers/group/qrcode", listener);
        this.groupId = groupId;
        this.extId = extId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // With org.json, putting a null value removes the key, so a null groupId or extId is left
        // out of the body.
        return new JSONObject().put("groupId", groupId).put("extId", extId).toString();
    }

    @Override
    protected GroupQrcodeResult parse(String result) throws ParseException {
        try {
            GroupQrcodeResult qrcode = new Gson().fromJson(result, GroupQrcodeResult.class);
            // Gson returns null for empty input; the listener then gets an empty result instead of
            // null.
            return qrcode != null ? qrcode : new GroupQrcodeResult();
        } catch (RuntimeException e) {
            // Gson's parse failures are RuntimeExceptions; wrapping them lets the network layer
            // report a parse error.
            throw new ParseException(e);
        }
    }
}
