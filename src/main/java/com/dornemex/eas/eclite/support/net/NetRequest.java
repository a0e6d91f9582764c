package com.dornemex.eas.eclite.support.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An old-style request, sent by NetClient as a JSON POST to getPath under the base URL. The body
 * is, unless overridden, every non-transient field by name.
 */
public abstract class NetRequest {

    /**
     * Gson that also writes and reads org.json objects and arrays as JSON.
     */
    static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(JSONObject.class,
                    (JsonSerializer<JSONObject>) (src, type, context) -> JsonParser.parseString(src.toString()))
            .registerTypeHierarchyAdapter(JSONObject.class,
                    (JsonDeserializer<JSONObject>) (json, type, context) -> {
                        try {
                            return new JSONObject(json.toString());
                        } catch (JSONException e) {
                            throw new JsonParseException(e);
                        }
                    })
            .registerTypeHierarchyAdapter(JSONArray.class,
                    (JsonSerializer<JSONArray>) (src, type, context) -> JsonParser.parseString(src.toString()))
            .registerTypeHierarchyAdapter(JSONArray.class,
                    (JsonDeserializer<JSONArray>) (json, type, context) -> {
                        try {
                            return new JSONArray(json.toString());
                        } catch (JSONException e) {
                            throw new JsonParseException(e);
                        }
                    })
            .create();

    /**
     * A path under the base URL.
     */
    public abstract String getPath();

    public String getBody() throws Exception {
        return GSON.toJson(this);
    }
}
