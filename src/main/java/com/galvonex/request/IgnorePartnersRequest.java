/*
 * Form request that asks the server to stop recommending one partner; the two setters add the
 * userId and phone fields it sends, and the reply carries no value.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Ignores a recommended partner from the user's phone contacts.
 */
public class IgnorePartnersRequest extends FormRequest<Void> {

    public IgnorePartnersRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/extperson/ignorePartner", Void.class, listener);
    }

    public void setUserId(String userId) {
        addKeyParam("userId", userId);
    }

    public void setPhone(String phone) {
        addKeyParam("phone", phone);
    }
}
