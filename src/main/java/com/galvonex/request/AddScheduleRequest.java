package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a message to the user's schedule; the result links to the new entry.
 */
public class AddScheduleRequest extends PureJSONRequest<AddScheduleRequest.Result> {

    /**
     * The schedule entry: the page that shows it (a light-app url with appid and urlparam).
     */
    public static class Result {
        public String url;
    }

    private final String groupId;
    private final String msgId;

    public AddScheduleRequest(String groupId, String msgId, Response.Listener<? super Result> listener) {
        super("/gateway/schedule/addFromMsg", listener);
        this.groupId = groupId;
        this.msgId = msgId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("groupId", groupId).put("msgId", msgId).toString();
    }

    @Override
    protected Result parse(String data) throws ParseException {
        Result result = new Result();
        try {
            result.url = new JSONObject(data).optString("url");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }
}
