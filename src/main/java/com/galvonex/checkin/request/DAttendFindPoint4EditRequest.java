/*
 * Posts a point id to the point-find path and reads the reply's data into a CheckPointInfo with
 * the shared Gson.
 */
package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

/**
 * One sign point, to be edited.
 */
public class DAttendFindPoint4EditRequest extends DAttendRequest<CheckPointInfo> {

    public DAttendFindPoint4EditRequest(Response.Listener<? super CheckPointInfo> listener) {
        super("/attendance/point/find", listener);
    }

    public void setParams(String pointId) {
        params.put("pointId", pointId);
    }

    @Override
    protected CheckPointInfo parse(String result) throws ParseException {
        // Returns null, not an empty object, when the reply is empty.
        return fromJson(result, CheckPointInfo.class);
    }
}
