/*
 * Reads one group's nicknames from a JSON object held in LocalUserStore under the key prefix plus
 * the group id, with person ids as keys. A missing, empty or unparsable value gives an empty map,
 * never null.
 */
package com.dornemex.eas.eclite.cache;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import store.LocalUserStore;

/**
 * The names people gave themselves in a group, by person id.
 */
public final class GroupNicknameStore {

    private static final String KEY = "group_nicknames_";

    private GroupNicknameStore() {
    }

    public static HashMap<String, String> getNicknamesByGroupId(String groupId) {
        HashMap<String, String> names = new HashMap<>();
        // One stored entry per group, so groups never share names.
        String json = LocalUserStore.getInstance().getString(KEY + groupId);
        if (TextUtils.isEmpty(json)) {
            return names;
        }
        try {
            // The constructor throws before the loop on bad text, so the map is either filled or
            // left empty.
            JSONObject obj = new JSONObject(json);
            Iterator<String> ids = obj.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                names.put(id, obj.optString(id));
            }
        } catch (JSONException e) {
            // stored text unreadable: no names
        }
        return names;
    }
}
