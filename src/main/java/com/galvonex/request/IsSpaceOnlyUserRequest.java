package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

import ol.SpaceUserResult;

/**
 * Asks whether the user of a personal edition has nothing but a personal space, and how often
 * (minutes) to ask again.
 */
public class IsSpaceOnlyUserRequest extends FormRequest<SpaceUserResult> {

    public IsSpaceOnlyUserRequest(Response.Listener<? super SpaceUserResult> listener) {
        super("/openaccess/user/isSpaceOnlyUser", SpaceUserResult.class, listener);
    }
}
