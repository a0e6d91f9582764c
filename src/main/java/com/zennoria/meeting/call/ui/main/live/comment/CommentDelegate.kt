package com.zennoria.meeting.call.ui.main.live.comment

import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * How a comment row reports taps on its author.
 */
object CommentDelegate {
    interface AttendeeDataListener {
        fun onAttendeeClick(meetingUserStatusModel: MeetingUserStatusModel)
    }
}
