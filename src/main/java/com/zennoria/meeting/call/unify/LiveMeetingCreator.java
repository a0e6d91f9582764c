package com.zennoria.meeting.call.unify;

import com.zennoria.meeting.call.request.MeetingCtoModel;

/**
 * A live meeting: creates one and enters it.
 */
public class LiveMeetingCreator extends MeetingCreator {

    public LiveMeetingCreator() {
        super(MeetingCtoModel.TYPE_LIVE);
    }
}
