package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * Saves a sign point: "name|address|remark|lng|lat|offset", the work times
 * "startBegin|startEnd|endBegin|endEnd", the group's other points as JSON, and the clock-in
 * sections.
 */
public class DAttendSavePointRequest extends DAttendJsonRequest {

    public DAttendSavePointRequest(Response.Listener<? super JSONObject> listener) {
        super("/attendance/point/save", listener);
    }

    public void setParams(String point, String workTimes, String otherPoints, String clockInSectionTimes) {
        params.put("point", point);
        params.put("workTimes", workTimes);
        params.put("otherPoints", otherPoints);
        if (clockInSectionTimes != null) {
            params.put("clockInSectionTimes", clockInSectionTimes);
        }
    }
}
