package com.zennoria.meeting.call.unify;

import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.zennoria.meeting.call.request.RoomModel;

/**
 * A room of the meeting list.
 */
public class NewMeetingItem extends AbsMeetingItem {

    private final RoomModel room;

    public NewMeetingItem(RoomModel room) {
        this.room = room;
    }

    public RoomModel getRoom() {
        return room;
    }
}
