package com.galvonex.checkin.request;

import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.networksdk.network.Response;

/**
 * Saves the company's sign settings; the reply's data is the server's note, if any.
 */
public class DAttendSaveGroupRequest extends DAttendRequest<String> {

    public DAttendSaveGroupRequest(Response.Listener<? super String> listener) {
        super("/attendance/group/save", listener);
    }

    public void setParams(SignGroupSetupInfo info) {
        params.put("setup", GSON.toJson(info));
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
