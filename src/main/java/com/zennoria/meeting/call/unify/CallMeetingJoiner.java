/*
 * Implements IJoinMeeting by posting the room id, the meeting type given at construction and the
 * source's enum name to /meeting/room/join. It then hands the returned MeetingCtoModel to
 * MeetingCreator.enter, which makes it current, joins its room and opens the live screen.
 */
package com.zennoria.meeting.call.unify;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.RequestCallback;
import com.zennoria.meeting.call.request.MeetingCtoModel;

/**
 * Joins a meeting by its room id: the server adds the user, and the meeting is entered.
 */
public class CallMeetingJoiner implements IJoinMeeting {

    private final int meetingType;

    public CallMeetingJoiner(int meetingType) {
        this.meetingType = meetingType;
    }

    @Override
    public void join(FragmentActivity activity, String meetingId, FromType from, String title) {
        // A null or empty id sends no request and gives no callback.
        if (TextUtils.isEmpty(meetingId)) {
            return;
        }
        ObjectJsonRequest.newRequest("/meeting/room/join", new RequestCallback<MeetingCtoModel>(false) {
            @Override
            protected void onSuccess(MeetingCtoModel meeting) {
                // enter itself ignores a null meeting or one without a room id.
                MeetingCreator.enter(meeting);
            }
        }, MeetingCtoModel.class)
                .addPostJsonParam("roomId", meetingId)
                .addPostJsonParam("meetingType", meetingType)
                .addPostJsonParam("from", from.name())
                .send();
    }
}
