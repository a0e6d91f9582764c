/*
 * Small wrappers around org.json and Gson. Building and parsing helpers catch failures and either
 * print them or return null, so callers check for null instead of handling JSON exceptions. put,
 * parse and parseObject are aliases for putObject and parseJsonObject, and fromJsonList reads a
 * typed list through the shared Gson instance.
 */
package com.galvonex.utils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import xd.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class JsonUtils {

    public static String[] toStringArray(JSONArray jsonArray) {
        // Null and empty arrays both give null, not an empty array. Elements are read with
        // optString, so numbers and booleans come back as their text.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        String[] result = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            String element = jsonArray.optString(i);
            result[i] = element;
        }
        return result;
    }
    public static void putInt(@NonNull JSONObject jsonObject, @NonNull String key, int value) {
        try {
            // A JSONException is printed and the object is left without the key, so callers never
            // see the failure.
            jsonObject.put(key, value);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public static void putLong(@NonNull JSONObject jsonObject, @NonNull String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public static void putObject(@NonNull JSONObject jsonObject, @NonNull String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public static JSONArray parseJsonArray(String content) {
        try {
            // Any failure, including null or malformed text, gives null.
            return new JSONArray(content);
        } catch (Exception e) {
        }
        return null;
    }

    public static JSONObject parseJsonObject(String content) {
        try {
            return new JSONObject(content);
        } catch (Exception e) {
        }
        return null;
    }

    public static void put(@NonNull JSONObject jsonObject, @NonNull String key, Object value) {
        putObject(jsonObject, key, value);
    }

    public static JSONObject parseObject(String content) {
        return parseJsonObject(content);
    }

    public static JSONObject parse(String content) {
        return parseJsonObject(content);
    }

    /**
     * The items of a JSON array text, each read as the given class.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        // The parameterized List type makes Gson build elements of the given class rather than
        // generic maps.
        return JsonParser.getGson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }
}
