/*
 * Posts a page index and a page size to the group-list path and turns the reply into a list of
 * SignGroupInfo with Gson.
 */
package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the company's sign groups.
 */
public class DAttendGroupListRequest extends DAttendRequest<List<SignGroupInfo>> {

    public DAttendGroupListRequest(Response.Listener<? super List<SignGroupInfo>> listener) {
        super("/attendance/group/list", listener);
    }

    public void setParams(int pageIndex, int pageSize) {
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
    }

    @Override
    protected List<SignGroupInfo> parse(String result) throws ParseException {
        // The anonymous TypeToken keeps the element type, so Gson builds SignGroupInfo objects
        // rather than maps.
        List<SignGroupInfo> list = fromJson(result, new TypeToken<List<SignGroupInfo>>() { }.getType());
        // An empty reply gives an empty list, never null.
        return list == null ? new ArrayList<>() : list;
    }
}
