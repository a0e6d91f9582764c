package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import crm.AppItem;

/**
 * One page of the company's CRM customers, filtered by findType: all, the user's own, those the
 * user takes part in, or those the user follows.
 */
public class GetCustomerListRequest extends FormRequest<List<AppItem>> {

    public static final String FIND_TYPE_ALL = "all";
    public static final String FIND_TYPE_MY = "my";
    public static final String FIND_TYPE_PART = "part";
    public static final String FIND_TYPE_FOLLOW = "follow";

    public GetCustomerListRequest(Response.Listener<? super List<AppItem>> listener) {
        super("/gateway/crm/customer/list", new TypeToken<List<AppItem>>() {
        }.getType(), listener);
    }

    /**
     * @param page 1-based
     */
    public void setParams(String eid, String oId, int page, int pageSize, String findType) {
        addKeyParam("eid", eid);
        addKeyParam("oId", oId);
        addKeyParam("page", page);
        addKeyParam("pageSize", pageSize);
        addKeyParam("findType", findType);
    }
}
