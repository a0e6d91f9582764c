package com.zennoria.meeting.call.unify;

import com.zennoria.meeting.call.request.MeetingCtoModel;

/**
 * A phone call meeting: creates one and enters it.
 */
public class CallMeetingCreator extends MeetingCreator {

    public CallMeetingCreator() {
        super(MeetingCtoModel.TYPE_AUDIO_COMMUNICATION);
    }
}
