/*
 * Sends one date string to the probation-date path as a JSON body of the form {"positiveDate":
 * ...}. The reply is ignored, and the listener gets null on success.
 */
package com.galvonex.contact.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the date the user's probation ended ("yyyy-M-d").
 */
public class ChangePositiveDateRequest extends PureJSONRequest<Void> {

    private String positiveDate;

    public ChangePositiveDateRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/user/updatePositiveDate", listener);
    }

    public void setPositiveDate(String positiveDate) {
        this.positiveDate = positiveDate;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // org.json drops a key that is put with null, so if setPositiveDate was never called the
        // body is just "{}".
        return new JSONObject().put("positiveDate", positiveDate).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
