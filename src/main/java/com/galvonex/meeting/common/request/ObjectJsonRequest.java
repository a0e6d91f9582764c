/*
 * Built in a chain: newRequest, then addPostJsonParam calls, then send. The parameters gather in
 * one JSONObject. getPureJSON serialises it as the POST body, and getParams flattens it to strings
 * for a query. The reply text is turned into the result by parse, which picks raw text, JSONObject
 * or Gson according to resultClass.
 */
package com.galvonex.meeting.common.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A request built in one chain: the JSON body from addPostJsonParam (the query, for a GET), the
 * reply's data read by Gson into the given class.
 */
public class ObjectJsonRequest<T> extends PureJSONRequest<T> {

    private final Class<T> resultClass;
    private final Gson gson;
    private final JSONObject body = new JSONObject();

    private ObjectJsonRequest(String url, RequestCallback<T> callback, Class<T> resultClass, Gson gson) {
        super(url, callback);
        this.resultClass = resultClass;
        // With a null gson, a plain Gson with default settings is used.
        this.gson = gson != null ? gson : new Gson();
    }

    public static <T> ObjectJsonRequest<T> newRequest(String url, RequestCallback<T> callback, Class<T> resultClass) {
        return new ObjectJsonRequest<>(url, callback, resultClass, null);
    }

    /**
     * @param gson reads the reply; null takes a plain Gson
     */
    public static <T> ObjectJsonRequest<T> newRequest(String url, RequestCallback<T> callback, Class<T> resultClass, Gson gson) {
        return new ObjectJsonRequest<>(url, callback, resultClass, gson);
    }

    public ObjectJsonRequest<T> addPostJsonParam(String name, Object value) {
        try {
            // Putting a null value removes the name. A null name or a non-finite number throws
            // JSONException, which is rethrown unchecked so chained calls need no try.
            body.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(name, e);
        }
        return this;
    }

    public String send() {
        // Sends in the background and returns the id that NetManager.cancelRequest takes. The
        // callback hears the result on the main thread.
        return NetManager.getInstance().sendRequest(this);
    }

    @Override
    public String getPureJSON() {
        return body.toString();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // optString turns every value into text; nested objects and arrays become their JSON text.
        // For example, {"page":2,"ids":[1]} gives page="2" and ids="[1]".
        for (Iterator<String> names = body.keys(); names.hasNext(); ) {
            String name = names.next();
            params.put(name, body.optString(name));
        }
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T parse(String result) throws ParseException {
        try {
            // The order matters: a String result returns the raw text even when it is empty, and
            // only the other classes turn empty text into null.
            if (resultClass == String.class) {
                return (T) result;
            }
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            if (resultClass == JSONObject.class) {
                return (T) new JSONObject(result);
            }
            return gson.fromJson(result, resultClass);
        } catch (JSONException | RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
