package com.zennoria.meeting.call.request;

/**
 * Who may watch a live meeting (privacy 0 everyone, 3 only those chosen), and whether it may be
 * forwarded and shows its connections (1 yes, 0 no).
 */
public class MeetingPrivacy {

    public int privacy;
    public int forward;
    public int displayConnect;

    public MeetingPrivacy(int privacy, int forward, int displayConnect) {
        this.privacy = privacy;
        this.forward = forward;
        this.displayConnect = displayConnect;
    }

    public boolean isAllCanLook() {
        return privacy == 0;
    }
}
