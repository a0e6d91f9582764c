/*
 * Feeds SingleMeetingBanner the fields of one RoomModel: owner from creatorUserId, title and id.
 * The text is the fixed ongoing-meeting string and the icon a fixed drawable.
 */
package com.zennoria.meeting.call.unify;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.sjyl.yzj.R;
import com.zennoria.meeting.call.request.RoomModel;

import banner.SingleMeetingBanner;

/**
 * The banner of one ongoing room; a tap joins it.
 */
public class RoomBannerItem extends SingleMeetingBanner {

    private final RoomModel room;

    public RoomBannerItem(RoomModel room) {
        this.room = room;
    }

    @Override
    protected String getOwnerId() {
        return room.creatorUserId;
    }

    @Override
    protected String getMeetingTitle() {
        return room.title;
    }

    @Override
    protected IJoinMeeting getJoinHandler() {
        // A new joiner on each call, built from the room's meetingType. NewMeetingItem.join picks
        // its joiner the same way, so banner and list use the joiner type that matches the room.
        return new CallMeetingJoiner(room.meetingType);
    }

    @Override
    protected int getContentResId() {
        return R.string.meeting_banner_ongoing;
    }

    @Override
    public String getMeetingId() {
        return room.id;
    }

    @Override
    public int getIconRes() {
        return R.drawable.vector_drawable_meeting_multi_message_tip;
    }
}
