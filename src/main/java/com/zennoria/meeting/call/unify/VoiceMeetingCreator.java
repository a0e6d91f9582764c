package com.zennoria.meeting.call.unify;

import com.zennoria.meeting.call.request.MeetingCtoModel;

/**
 * A voice meeting: creates one and enters it.
 */
public class VoiceMeetingCreator extends MeetingCreator {

    public VoiceMeetingCreator() {
        super(MeetingCtoModel.TYPE_AUDIO);
    }
}
