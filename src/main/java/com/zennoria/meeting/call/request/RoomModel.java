package com.zennoria.meeting.call.request;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.Serializable;

/**
 * A meeting room the user may join, with its creator's details once looked up.
 */
public class RoomModel implements Serializable {

    public String id;
    public String title;
    public int meetingType;
    public String creatorUserId;
    public long startTime;
    public transient PersonDetail personDetail;
}
