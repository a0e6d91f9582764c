package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Starts the user's friendship with the colleague whose user id (wbUserId) is set.
 */
public class CreateFriendShipRequest extends FormRequest<Void> {

    public CreateFriendShipRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/friendship/create", Void.class, listener);
    }

    public void setUser_id(String userId) {
        addKeyParam("user_id", userId);
    }
}
