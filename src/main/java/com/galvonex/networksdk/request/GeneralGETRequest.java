package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * A plain GET of any URL; the result is the reply body as it came.
 */
public class GeneralGETRequest extends Request<String> {

    public GeneralGETRequest(String url, Response.Listener<? super String> listener) {
        super(GET, url, listener);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
