package com.galvonex.networksdk.network;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The raw HTTP reply handed to Request.parseNetworkResponse: status, headers and body.
 */
public class NetworkResponse {

    private final okhttp3.Response response;

    public NetworkResponse(okhttp3.Response response) {
        this.response = response;
    }

    public int statusCode() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    /**
     * One value per header name; a repeated header keeps its last value.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        return headers;
    }

    /**
     * -1 when the server did not say.
     */
    public long getContentLength() {
        ResponseBody body = response.body();
        return body == null ? -1 : body.contentLength();
    }

    public InputStream getInputStream() {
        ResponseBody body = response.body();
        return body == null ? new ByteArrayInputStream(new byte[0]) : body.byteStream();
    }

    public String getBodyString() throws IOException {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }
}
