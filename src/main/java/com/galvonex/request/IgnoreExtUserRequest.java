package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Ignores the recommendation of one external contact to another, by their external ids.
 */
public class IgnoreExtUserRequest extends FormRequest<Void> {

    public IgnoreExtUserRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/extperson/ignore", Void.class, listener);
    }

    public void setExtId(String extId) {
        addKeyParam("extId", extId);
    }

    public void setInvitedExtId(String invitedExtId) {
        addKeyParam("invitedExtId", invitedExtId);
    }
}
