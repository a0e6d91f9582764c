package com.zennoria.meeting.call.unify;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.RequestCallback;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;

import org.json.JSONArray;
import org.json.JSONObject;

import meetingsdk.MeetingSdkManager;

/**
 * Creates a meeting of one type on the server, with a title and the people to invite, and enters
 * it: it becomes the current meeting and the media session joins its room.
 */
public class MeetingCreator {

    private final int meetingType;

    public MeetingCreator(int meetingType) {
        this.meetingType = meetingType;
    }

    /**
     * Query parameters "title" and "userIds" (comma separated).
     */
    public void createFromUri(FragmentActivity activity, Uri uri) {
        String userIds = uri.getQueryParameter("userIds");
        JSONArray ids = new JSONArray();
        if (!TextUtils.isEmpty(userIds)) {
            for (String id : userIds.split(",")) {
                ids.put(id.trim());
            }
        }
        create(uri.getQueryParameter("title"), ids);
    }

    /**
     * {"title", "userIds": [...]}.
     */
    public void createFromJson(FragmentActivity activity, JSONObject json) {
        JSONObject params = json == null ? new JSONObject() : json;
        JSONArray ids = params.optJSONArray("userIds");
        create(params.optString("title", null), ids == null ? new JSONArray() : ids);
    }

    private void create(String title, JSONArray userIds) {
        ObjectJsonRequest.newRequest("/meeting/room/create", new RequestCallback<MeetingCtoModel>(false) {
            @Override
            protected void onSuccess(MeetingCtoModel meeting) {
                enter(meeting);
            }
        }, MeetingCtoModel.class)
                .addPostJsonParam("meetingType", meetingType)
                .addPostJsonParam("title", title == null ? "" : title)
                .addPostJsonParam("userIds", userIds)
                .send();
    }

    static void enter(MeetingCtoModel meeting) {
        if (meeting == null || TextUtils.isEmpty(meeting.roomId)) {
            return;
        }
        MeetingHelper.getInstance().start(meeting);
        MeetingSdkManager.getInstance().joinRoom(meeting.roomId);
    }
}
