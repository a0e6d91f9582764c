/*
 * Posts the shared link as {"url": ...} in a JSON body and ignores the reply; setUrl must come
 * before sending.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server a link was shared to WeChat.
 */
public class WXDoShareRequest extends PureJSONRequest<Void> {

    private String url;

    public WXDoShareRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/share/wxDoShare", listener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // org.json drops a key that is put with null, so an unset url sends "{}".
        return new JSONObject().put("url", url).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
