package com.zennoria.meeting.call.unify;

import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.RequestCallback;
import com.zennoria.meeting.call.CallMeetingHelper;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.main.LiveMeetingActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.AppGlobals;

/**
 * Creates a meeting of one type on the server, with a title and the people to invite, unless the
 * company switched that kind off, and enters it: it becomes the current meeting, the media session
 * joins its room and the live meeting screen shows it.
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
        if (switchedType() == 0) {
            return;
        }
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

    /**
     * The company's feature switches for this kind of meeting; 0 when it is switched off.
     */
    private int switchedType() {
        switch (meetingType) {
            case MeetingCtoModel.TYPE_VIDEO:
                return CallMeetingHelper.INSTANCE.videoMeetingType();
            case MeetingCtoModel.TYPE_AUDIO:
                return CallMeetingHelper.INSTANCE.audioMeetingType();
            case MeetingCtoModel.TYPE_LIVE:
                return CallMeetingHelper.INSTANCE.liveMeetingType();
            default:
                return meetingType;
        }
    }

    /**
     * Makes the meeting the current one, joins its room and shows the live meeting screen.
     */
    static void enter(MeetingCtoModel meeting) {
        if (meeting == null || TextUtils.isEmpty(meeting.roomId)) {
            return;
        }
        MeetingHelper.getInstance().start(meeting);
        CallMeetingHelper.INSTANCE.getMeetingSdkManager().joinRoom(meeting.roomId);
        LiveMeetingActivity.start(AppGlobals.getApplication());
    }
}
