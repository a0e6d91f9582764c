package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * Sends the user's objection to a check-in record: its type, the reason and the ids of the photos
 * that back it. The listener gets the whole reply ({"success": ...}).
 */
public class DAttendFeedbackRequest extends DAttendJsonRequest {

    public DAttendFeedbackRequest(Response.Listener<JSONObject> listener) {
        super("/attendance/sign/feedback", listener);
    }

    public void setParams(String type, String feedback, String checkinId, String fileIds) {
        params.put("type", type == null ? "" : type);
        params.put("feedback", feedback);
        params.put("checkinId", checkinId == null ? "" : checkinId);
        if (fileIds != null) {
            params.put("fileIds", fileIds);
        }
    }
}
