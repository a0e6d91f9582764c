package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

import model.PersonListResult;

/**
 * The members of a department, at most count of them (-1: all), with the department's total.
 */
public class GetPersonByOrgId extends FormRequest<PersonListResult> {

    public GetPersonByOrgId(Response.Listener<? super PersonListResult> listener) {
        super("/gateway/openorg/dept/getPersons", PersonListResult.class, listener);
    }

    public void setOrgId(String orgId) {
        addKeyParam("orgId", orgId);
    }

    public void setCount(int count) {
        addKeyParam("count", count);
    }
}
