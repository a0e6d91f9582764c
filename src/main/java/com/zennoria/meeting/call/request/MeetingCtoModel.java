package com.zennoria.meeting.call.request;

import android.text.TextUtils;

import com.zennoria.meeting.call.helper.MeetingHelper;

/**
 * A meeting as the server describes it: its room (the media session) and meeting ids, name, type
 * and host.
 */
public class MeetingCtoModel {

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_LIVE = 3;
    /** A phone call held as a meeting. */
    public static final int TYPE_AUDIO_COMMUNICATION = 4;

    public String roomId;
    public String meetingId;
    public String meetingName;
    public int meetingType;
    public String hostUserId;
    public String hostName;
    public String creatorUserId;

    public static boolean isAudioCommunication(int meetingType) {
        return meetingType == TYPE_AUDIO_COMMUNICATION;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getTitle() {
        return meetingName;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    /**
     * The signed-in user hosts this meeting.
     */
    public boolean isMyHostMode() {
        return hostUserId != null && TextUtils.equals(hostUserId, MeetingHelper.getInstance().getCurrentUserId());
    }
}
