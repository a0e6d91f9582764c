/*
 * Posts to the group-setup path with no parameters; the reply arrives as a JSONObject through
 * DAttendJsonRequest.
 */
package com.galvonex.checkin.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * The company's sign settings.
 */
public class DAttendPointSetupRequest extends DAttendJsonRequest {

    public DAttendPointSetupRequest(Response.Listener<? super JSONObject> listener) {
        super("/attendance/group/setup", listener);
    }
}
