package app.util2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the messages the app hands to a web page through the JS bridge: a JSON object with the
 * message code, the event name, the data (under the caller's key prefix), an optional callback id
 * and the share content.
 */
public class BaseWebUtils {

    public static String buildCall(int code, String data, String event, String prefix, String callbackId, ShareInfo info) {
        JSONObject call = build(data == null ? null : (data.startsWith(prefix) ? data : prefix + data), event, info);
        try {
            call.put("code", code);
            if (callbackId != null) {
                call.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return call.toString();
    }

    /**
     * The message without code and prefix: data and event as given.
     */
    public static String buildRawCall(String data, String event, ShareInfo info) {
        return build(data, event, info).toString();
    }

    private static JSONObject build(String data, String event, ShareInfo info) {
        JSONObject call = new JSONObject();
        try {
            call.put("event", event);
            call.put("data", data);
            if (info != null) {
                JSONObject share = new JSONObject();
                share.put("title", info.getTitle());
                share.put("imageUrl", info.getImageUrl());
                share.put("localPath", info.getLocalPath());
                share.put("type", info.getType());
                call.put("share", share);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return call;
    }
}
