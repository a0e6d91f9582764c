package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * One call to the company server, sent by NetManager. The server answers with an envelope
 * {"success", "errorCode", "error", "data"}; parse receives "data" as a string (an object or array
 * as its JSON text, "" when absent), or the whole body when handleRawResultData is true.
 */
public abstract class Request<T> {

    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;

    /**
     * How long a call may take, for calls that say so.
     */
    public enum TimeMaster {
        SHORT(10), NORMAL(30), LONG(120);

        public final int seconds;

        TimeMaster(int seconds) {
            this.seconds = seconds;
        }
    }

    private int method;
    private final String url;
    private final Response.Listener<? super T> listener;
    private Object tag;

    /**
     * @param method GET, POST, PUT or DELETE
     * @param url    a full URL, or a path under the base URL
     */
    public Request(int method, String url, Response.Listener<? super T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getUrl() {
        return UrlUtils.getFullUrl(url);
    }

    public Response.Listener<? super T> getListener() {
        return listener;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * A fresh, writable map of the headers every request carries; subclasses add their own. It is
     * read after getParams, so headers may be computed from the parameters.
     */
    public Map<String, String> getHeaders() {
        return new HashMap<>(NetManager.getInstance().getCommonHeaders());
    }

    /**
     * Sent as the query of a GET or DELETE, as a form body otherwise. Null sends none.
     */
    public Map<String, String> getParams() {
        return null;
    }

    /**
     * The body of a POST or PUT: the parameters as a form.
     */
    public RequestBody getBody() throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey() != null && param.getValue() != null) {
                    form.add(param.getKey(), param.getValue());
                }
            }
        }
        return form.build();
    }

    protected abstract T parse(String result) throws ParseException;

    /**
     * True hands the whole reply body to parse instead of its "data".
     */
    protected boolean handleRawResultData() {
        return false;
    }

    /**
     * Sees every error the server answers with. True means the request has dealt with it itself;
     * its listener is then not told.
     */
    protected boolean handleErrorResponse(int errorCode, String errorMsg, String data) {
        return false;
    }

    /**
     * Turns the reply into the request's outcome, on the thread that received it. Null when
     * handleErrorResponse took the error over.
     */
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = response.getBodyString();
        } catch (IOException e) {
            return Response.error(new NetworkException(e));
        }
        try {
            if (!response.isSuccessful()) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (!json.isNull("error") && !json.optString("error").isEmpty()
                            && handleErrorResponse(json.optInt("errorCode", response.statusCode()),
                            json.optString("error"), dataText(json.opt("data")))) {
                        return null;
                    }
                } catch (JSONException ignored) {
                    // not an envelope
                }
                return Response.error(httpError(response.statusCode(), body));
            }
            if (handleRawResultData()) {
                return Response.success(parse(body));
            }
            JSONObject json = new JSONObject(body);
            String data = dataText(json.opt("data"));
            if (!json.optBoolean("success")) {
                int code = json.optInt("errorCode", AbsException.CODE_UNKNOWN);
                String message = json.isNull("error") ? "" : json.optString("error");
                if (handleErrorResponse(code, message, data)) {
                    return null;
                }
                return Response.error(new NetworkException(code, message));
            }
            return Response.success(parse(data));
        } catch (ParseException e) {
            return Response.error(e);
        } catch (JSONException | RuntimeException e) {
            return Response.error(new ParseException(e));
        }
    }

    /**
     * The server's own message when the body is an envelope, else the HTTP status.
     */
    private static NetworkException httpError(int status, String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (!json.isNull("error") && !json.optString("error").isEmpty()) {
                return new NetworkException(json.optInt("errorCode", status), json.optString("error"));
            }
        } catch (JSONException ignored) {
            // not an envelope
        }
        return new NetworkException(status, "HTTP " + status);
    }

    private static String dataText(Object data) {
        if (data == null || data == JSONObject.NULL) {
            return "";
        }
        return data.toString();
    }
}
