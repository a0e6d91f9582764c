/*
 * Network request to a given URL that carries a caller-supplied parameter map and an openToken
 * header, and decides success purely by HTTP status. A 200 response yields the status code as the
 * result, and any other status yields an error whose message is that code. setParameter must be
 * called before the request is sent, since getParams returns whatever map was last set.
 */
package com.galvonex.scan;

import androidx.annotation.NonNull;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.request.Request;

import java.util.Map;

import store.LocalUserStore;

public class ScanLoginSuccessRequest extends Request<Integer> {

    private Map<String, String> mParams;

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Adds to the map from super.getHeaders instead of building a new one, so the base headers
        // are kept.
        headers.put("openToken", LocalUserStore.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        int state = response.statusCode();
        // For example a 302 or 500 response becomes a NetworkException with message "302" or
        // "500".
        if (state == 200) {
            return Response.success(state);
        } else {
            return Response.error(new NetworkException("" + state));
        }
    }

    public ScanLoginSuccessRequest(String url, Response.Callback<Integer> callback) {
        // The 1 is the method argument passed to the base Request, together with the target URL
        // and callback.
        super(1, url, callback);
    }

    @Override
    public Map<String, String> getParams() {
        // Null until setParameter is called.
        return mParams;
    }

    @Override
    protected Integer parse(String result) throws ParseException {
        return null;
    }

    public void setParameter(@NonNull Map<String, String> params) {
        this.mParams = params;
    }
}
