/*
 * Carries the logged-in user's account fields, read key by key from a JSON object; the empty
 * constructor leaves all six null for callers that fill them in themselves.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The account of the logged-in user as the login reply gives it.
 */
public class User implements Serializable {

    public String id;
    public String name;
    public String userName;
    public String email;
    public String job_title;
    public String profileImageUrl;

    public User() {
    }

    public User(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing key leaves its field null rather than an empty string, just as a null json
        // above leaves every field null.
        id = json.optString("id", null);
        name = json.optString("name", null);
        userName = json.optString("userName", null);
        email = json.optString("email", null);
        job_title = json.optString("job_title", null);
        profileImageUrl = json.optString("profileImageUrl", null);
    }
}
