package com.zennoria.meeting.call.control;

/**
 * Receives the media session's events for one room; override the ones needed.
 */
public class CallEventAdapter {

    private final String roomId;

    public CallEventAdapter(String roomId) {
        this.roomId = roomId;
    }

    public void onUserLeave(String ret, String uid, String roomID) {
    }

    public void onMediaStateChanged(String roomID, String uid, String from, int mute_local, int video_local,
                                    int mute_all, int video_all) {
    }
}
