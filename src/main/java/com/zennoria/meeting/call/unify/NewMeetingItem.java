/*
 * Adapts one RoomModel to the meeting list. The list shows the room's title. Join passes the
 * room's id and title, marked BANNER, to a CallMeetingJoiner built for the room's meetingType.
 */
package com.zennoria.meeting.call.unify;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.zennoria.meeting.call.request.RoomModel;

/**
 * A room of the meeting list.
 */
public class NewMeetingItem extends AbsMeetingItem {

    /**
     * Held for the item's life; getRoom returns this same object.
     */
    private final RoomModel room;

    public NewMeetingItem(RoomModel room) {
        this.room = room;
    }

    public RoomModel getRoom() {
        return room;
    }

    @Override
    public String getTitle() {
        return room.title;
    }

    @Override
    public void join(FragmentActivity activity) {
        new CallMeetingJoiner(room.meetingType).join(activity, room.id, IJoinMeeting.FromType.BANNER, room.title);
    }
}
