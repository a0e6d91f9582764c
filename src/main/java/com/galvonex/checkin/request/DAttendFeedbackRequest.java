package com.galvonex.checkin.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's objection to a check-in record: its type, the reason and the ids of the photos
 * that back it. The listener gets the whole reply ({"success": ...}).
 */
public class DAttendFeedbackRequest extends Request<JSONObject> {

    private final Map<String, String> params = new HashMap<>();

    public DAttendFeedbackRequest(Response.Listener<JSONObject> listener) {
        super(POST, "/attendance/sign/feedback", listener);
    }

    public void setParams(String type, String feedback, String checkinId, String fileIds) {
        params.put("type", type == null ? "" : type);
        params.put("feedback", feedback);
        params.put("checkinId", checkinId == null ? "" : checkinId);
        if (fileIds != null) {
            params.put("fileIds", fileIds);
        }
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
