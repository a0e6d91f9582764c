package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a short link standing for a long one; the result is the short link, or ""
 * when the server gives none.
 */
public class GenerateshortlinkRequest extends PureJSONRequest<String> {

    private String url;

    public GenerateshortlinkRequest(Response.Listener<? super String> listener) {
        super("/openaccess/shortlink/generate", listener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("url", url).toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        try {
            return result.isEmpty() ? "" : new JSONObject(result).optString("shortUrl");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
