package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Checks that the user may add the account (a phone number) as an external contact; the error
 * codes 1000 (no permission) and 1001 (must apply first) say why not.
 */
public class CanAddRequestNew extends FormRequest<Void> {

    public CanAddRequestNew(Response.Listener<? super Void> listener) {
        super("/openaccess/extperson/canAdd", Void.class, listener);
    }

    public void setAccount(String account) {
        addKeyParam("account", account);
    }
}
