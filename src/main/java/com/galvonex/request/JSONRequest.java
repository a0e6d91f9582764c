/*
 * Sends a caller-built JSON text unchanged as the request body and hands back the reply's data as
 * a plain string, without parsing it further.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

/**
 * Posts a ready JSON text; the result is the reply's data as text.
 */
public class JSONRequest extends PureJSONRequest<String> {

    private final String json;

    public JSONRequest(String url, String json, Response.Listener<? super String> listener) {
        super(url, listener);
        this.json = json;
    }

    /**
     * Runs the plain constructor first, then replaces its default method with the one given.
     */
    public JSONRequest(int method, String url, String json, Response.Listener<? super String> listener) {
        this(url, json, listener);
        setMethod(method);
    }

    @Override
    public String getPureJSON() {
        return json;
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
