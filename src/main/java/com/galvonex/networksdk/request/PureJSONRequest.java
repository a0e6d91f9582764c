/*
 * Always a POST. The body is the text getPureJSON returns, typed as UTF-8 JSON. Subclasses supply
 * only that text and the reply parsing.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST whose body is the JSON text getPureJSON builds.
 */
public abstract class PureJSONRequest<T> extends Request<T> {

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public PureJSONRequest(String url, Response.Listener<? super T> listener) {
        super(POST, url, listener);
    }

    public abstract String getPureJSON() throws JSONException;

    @Override
    public RequestBody getBody() throws Exception {
        String json = getPureJSON();
        // A null JSON text sends an empty body that is still typed as JSON. A JSONException from
        // getPureJSON propagates, and NetManager.enqueue reports it to the listener as a failed
        // request.
        return RequestBody.create(json == null ? "" : json, JSON);
    }
}
