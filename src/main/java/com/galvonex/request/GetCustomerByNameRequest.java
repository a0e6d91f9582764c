package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import crm.AppItem;

/**
 * One page of the company's CRM customers whose name contains the keyword.
 */
public class GetCustomerByNameRequest extends FormRequest<List<AppItem>> {

    public GetCustomerByNameRequest(Response.Listener<? super List<AppItem>> listener) {
        super("/gateway/crm/customer/searchByName", new TypeToken<List<AppItem>>() {
        }.getType(), listener);
    }

    /**
     * @param page 1-based
     */
    public void setParams(String eid, int page, int pageSize, String name) {
        addKeyParam("eid", eid);
        addKeyParam("page", page);
        addKeyParam("pageSize", pageSize);
        addKeyParam("name", name);
    }
}
