/*
 * Posts an operation type and a SignGroupInfo as JSON to the group-sign path, and reads the
 * reply's data back into a SignGroupInfo.
 */
package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

/**
 * Works on one sign group: 0 create, 1 update, 2 read.
 */
public class DAttendSignGroupRequest extends DAttendRequest<SignGroupInfo> {

    public DAttendSignGroupRequest(Response.Listener<? super SignGroupInfo> listener) {
        super("/attendance/group/sign", listener);
    }

    public void setParams(int type, SignGroupInfo info) {
        // The type goes as its decimal text, so 2 is sent as "2".
        params.put("type", String.valueOf(type));
        params.put("group", GSON.toJson(info));
    }

    @Override
    protected SignGroupInfo parse(String result) throws ParseException {
        // Null when the reply is empty.
        return fromJson(result, SignGroupInfo.class);
    }
}
