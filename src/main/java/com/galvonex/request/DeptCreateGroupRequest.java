package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONArray;

/**
 * Creates the group chat of a department, with the given people as its admins; the reply is the
 * new group's id.
 */
public class DeptCreateGroupRequest extends FormRequest<String> {

    public DeptCreateGroupRequest(Response.Listener<? super String> listener) {
        super("/gateway/openorg/dept/createGroup", String.class, listener);
    }

    public void setOrgId(String orgId) {
        addKeyParam("orgId", orgId);
    }

    public void setOrgName(String orgName) {
        addKeyParam("orgName", orgName);
    }

    public void setoId(String oId) {
        addKeyParam("oId", oId);
    }

    public void setAdminPersonIds(JSONArray personIds) {
        addKeyParam("adminPersonIds", personIds.toString());
    }
}
