/*
 * Posts an empty JSON body to the admin login path. The reply's text is dropped, so the listener
 * only learns that the call succeeded.
 */
package com.galvonex.contact.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

/**
 * Logs the current admin in to the company's management console.
 */
public class AdminLoginRequest extends PureJSONRequest<Void> {

    public AdminLoginRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/admin/login", listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
