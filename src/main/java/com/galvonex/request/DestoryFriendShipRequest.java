package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Ends the user's friendship with the colleague whose user id (wbUserId) is set.
 */
public class DestoryFriendShipRequest extends FormRequest<Void> {

    public DestoryFriendShipRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/friendship/destroy", Void.class, listener);
    }

    public void setUser_id(String userId) {
        addKeyParam("user_id", userId);
    }
}
