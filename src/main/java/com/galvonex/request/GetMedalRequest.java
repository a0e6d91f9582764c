/*
 * Posts the userId form parameter and has FormRequest read the reply into a List of Medal. The
 * TypeToken keeps the element type for Gson.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import nu.Medal;

/**
 * Asks for the medals a person has been given.
 */
public class GetMedalRequest extends FormRequest<List<Medal>> {

    public GetMedalRequest(Response.Listener<? super List<Medal>> listener) {
        super("/gateway/medal/user/list", new TypeToken<List<Medal>>() {
        }.getType(), listener);
    }

    public void setUserId(String userId) {
        addKeyParam("userId", userId);
    }
}
