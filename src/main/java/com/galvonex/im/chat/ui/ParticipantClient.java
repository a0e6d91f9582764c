package com.galvonex.im.chat.ui;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Asks whether the given people may no longer be talked to in the chat (they left it or the
 * chat is closed to them); the answer goes to the callback on the main thread.
 */
class ParticipantClient {

    private final String groupId;

    ParticipantClient(String groupId) {
        this.groupId = groupId;
    }

    void query(String personIds, final Function1<Boolean, Unit> onResult) {
        JSONObject body = new JSONObject();
        try {
            body.put("groupId", groupId);
            body.put("personIds", personIds);
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("xuntong/ecLite/convers/participantDisabled.action",
                body.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                onResult.invoke(Boolean.parseBoolean(result.trim()));
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }
}
