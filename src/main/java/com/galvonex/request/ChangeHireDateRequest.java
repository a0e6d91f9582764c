/*
 * Posts the hire date given to setHireDate as a JSON body and discards the reply.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the date the user was hired ("yyyy-M-d").
 */
public class ChangeHireDateRequest extends PureJSONRequest<Void> {

    private String hireDate;

    public ChangeHireDateRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/user/updateHireDate", listener);
    }

    public void setHireDate(String hireDate) {
        this.hireDate = hireDate;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // If setHireDate was never called, hireDate is null, and org.json's put with a null value
        // removes the key, so the body is {}.
        return new JSONObject().put("hireDate", hireDate).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
