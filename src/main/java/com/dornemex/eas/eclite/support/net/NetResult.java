package com.dornemex.eas.eclite.support.net;

import android.text.TextUtils;

import com.google.gson.InstanceCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to an old-style request, filled in by NetClient from the envelope
 * {"success", "errorCode", "error", "data"}. Subclasses declare the fields of "data"; unless
 * decode is overridden they are filled by name.
 */
public class NetResult {

    public static final int CODE_UNKNOWN = -1;

    public transient boolean success;
    private transient int errorCode;
    private transient String error;
    private transient JSONObject json;

    public boolean isSuccess() {
        return success;
    }

    public boolean isOk() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The server's message, or the client's when no reply came; empty on success.
     */
    public String getError() {
        return error;
    }

    /**
     * The whole reply, null when none could be read.
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * Reads the reply data into this object. Called only for a successful reply.
     */
    protected void decode(Object data) throws Exception {
        if (data instanceof JSONObject) {
            NetRequest.GSON.newBuilder()
                    .registerTypeAdapter(getClass(), (InstanceCreator<Object>) type -> this)
                    .create()
                    .fromJson(data.toString(), getClass());
        }
    }

    void read(int status, String body) {
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            fail(status >= 200 && status < 300 ? CODE_UNKNOWN : status, "HTTP " + status);
            return;
        }
        boolean httpOk = status >= 200 && status < 300;
        success = httpOk && json.optBoolean("success");
        errorCode = json.optInt("errorCode", success ? 0 : httpOk ? CODE_UNKNOWN : status);
        error = json.isNull("error") ? "" : json.optString("error");
        if (!success) {
            if (TextUtils.isEmpty(error)) {
                error = "HTTP " + status;
            }
            return;
        }
        try {
            decode(json.opt("data"));
        } catch (Exception e) {
            fail(CODE_UNKNOWN, "bad reply: " + e.getMessage());
        }
    }

    void fail(int errorCode, String error) {
        this.success = false;
        this.errorCode = errorCode;
        this.error = error;
    }

    /**
     * The text of obj's key, "" when the key is absent or null.
     */
    public static String getString(JSONObject obj, String key) {
        if (obj == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key);
    }
}
