package com.galvonex.publicaccounts.requests;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the pushes of the public account pid back on (action "del": drop it from the user's
 * rejected accounts) or off ("add").
 */
public class PublicAccountPushEnableRequest extends Request<Void> {

    public String action;
    public String pid;

    public PublicAccountPushEnableRequest() {
        super(POST, "/openaccess/pubacc/pushReject", (Response.Listener<? super Void>) null);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("pid", pid);
        return params;
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
