package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Accepts the friend request of the external contact userId.
 */
public class AcceptExtUserRequest extends FormRequest<Void> {

    public AcceptExtUserRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/extperson/accept", Void.class, listener);
    }

    public void setUserId(String userId) {
        addKeyParam("userId", userId);
    }
}
