package com.zennoria.meeting.call.unify;

/**
 * Creates a call meeting of the type a link asks for and enters it.
 */
public class CreateCallMeetingLauncher extends MeetingCreator {

    public CreateCallMeetingLauncher(int meetingType) {
        super(meetingType);
    }
}
