package com.zennoria.meeting.call.request;

/**
 * The room the user is in now: its id, type and who created it.
 */
public class RoomStatusModel {

    public String id;
    public int meetingType;
    public String creatorUserId;
}
