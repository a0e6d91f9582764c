// Stand-in for the AMap search SDK's link to AMap's servers (not here): asks the place search of
// the backend replacement, at the app's base address, and hands back its JSON reply.
package com.amap.api.services.core;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import app.core.AppGlobals;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class PlaceServer {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private PlaceServer() {
    }

    /** The "data" of the reply to the path with the parameters; IOException when none came. */
    public static JSONObject get(String path, Map<String, String> params) throws IOException {
        Uri.Builder url = Uri.parse(AppGlobals.getBaseUrl() + path).buildUpon();
        for (Map.Entry<String, String> p : params.entrySet()) {
            url.appendQueryParameter(p.getKey(), p.getValue());
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url(url.build().toString()).build()).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            if (!reply.optBoolean("success")) {
                throw new IOException(reply.optString("error"));
            }
            return reply.optJSONObject("data");
        } catch (JSONException | RuntimeException e) {
            // no base address, or a reply that is not the server's
            throw new IOException(e);
        }
    }

    /** A place of the reply as AMap gives it. */
    public static PoiItem toPoiItem(JSONObject place) {
        PoiItem item = new PoiItem(place.optString("id"), new LatLonPoint(place.optDouble("lat"), place.optDouble("lng")),
                place.optString("name"), place.optString("address"));
        item.setProvinceName(place.optString("province"));
        item.setCityName(place.optString("city"));
        item.setAdName(place.optString("district"));
        return item;
    }
}
