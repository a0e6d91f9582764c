package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The ids of the people who hold a role, in the server's order.
 */
public class GetAllSignAdminRequest extends FormRequest<List<String>> {

    public GetAllSignAdminRequest(Response.Listener<? super List<String>> listener) {
        super("/gateway/openorg/role/getPersonIds", new TypeToken<List<String>>() {
        }.getType(), listener);
    }

    public void setRoleId(String roleId) {
        addKeyParam("roleId", roleId);
    }
}
