package com.galvonex.utils;

import com.galvonex.account.login.LoginContact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds contact entries and writes them as the JSON the profile and remark screens keep.
 */
public class LoginContactUtils {

    public static LoginContact createContact(String label, String value, String type) {
        return new LoginContact(type, label, value);
    }

    /**
     * Each entry as {type, name, value}, skipping nulls; null when the list is null.
     */
    public static JSONArray toJsonArray(List<LoginContact> contacts) {
        if (contacts == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (LoginContact contact : contacts) {
                if (contact == null) {
                    continue;
                }
                JSONObject json = new JSONObject();
                json.put("type", contact.type);
                json.put("name", contact.name);
                json.put("value", contact.value);
                array.put(json);
            }
        } catch (JSONException e) {
            return null;
        }
        return array;
    }
}
