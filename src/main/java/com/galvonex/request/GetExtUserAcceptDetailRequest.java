package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

import acceptdetail.AcceptDetailResponse;

/**
 * Asks for the friend request between the user and an external contact: its status and the
 * messages sent with it.
 */
public class GetExtUserAcceptDetailRequest extends FormRequest<AcceptDetailResponse> {

    public GetExtUserAcceptDetailRequest(Response.Listener<? super AcceptDetailResponse> listener) {
        super("/openaccess/extperson/acceptDetail", AcceptDetailResponse.class, listener);
    }

    public void setUserId(String userId) {
        addKeyParam("userId", userId);
    }
}
