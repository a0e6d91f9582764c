/*
 * Posts the department's orgId as one form parameter. Void makes FormRequest skip reading the
 * reply.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

/**
 * Removes the group chat of a department.
 */
public class DeptDeleteGroup extends FormRequest<Void> {

    public DeptDeleteGroup(Response.Listener<? super Void> listener) {
        super("/gateway/openorg/dept/deleteGroup", Void.class, listener);
    }

    public void setOrgId(String orgId) {
        addKeyParam("orgId", orgId);
    }
}
