/*
 * Posts the tag's name as form parameter tagName. Void makes FormRequest skip the reply, so the
 * listener gets null.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Deletes one of the user's external-contact tags.
 */
public class DeleteexttagRequest extends FormRequest<Void> {

    public DeleteexttagRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/exttag/delete", Void.class, listener);
    }

    public void setTagName(String tagName) {
        addKeyParam("tagName", tagName);
    }
}
