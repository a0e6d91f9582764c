/*
 * Decodes a session reply by mapping its data object onto a Group with Gson; data of any other
 * kind leaves the group null.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The session a GroupInfoRequest asked for; null when the call failed.
 */
public class GroupInfoResponse extends NetResponse {

    /**
     * transient, so Gson skips this field when serializing or filling the response itself.
     */
    private transient Group group;

    public Group getGroup() {
        return group;
    }

    @Override
    protected void decode(Object data) {
        if (data instanceof JSONObject) {
            group = new Gson().fromJson(data.toString(), Group.class);
        }
    }
}
