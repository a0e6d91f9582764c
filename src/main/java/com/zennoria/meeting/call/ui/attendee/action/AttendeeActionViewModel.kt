package com.zennoria.meeting.call.ui.attendee.action

import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.RequestCallback
import com.sjyl.yzj.R
import com.zennoria.meeting.call.request.CallMeetingRequestUtils
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import app.util2.AppUtils
import model.AttendeeActionModel

/**
 * What the host may do to one meeting person: remove them from the meeting.
 */
class AttendeeActionViewModel(
    private val meeting: MeetingCtoModel,
    private val toastLiveData: ThreadMutableLiveData<String>,
    private val callback: AttendeeActionCallback,
) {
    var listener: AttendeeDataListener? = null

    interface AttendeeActionCallback {
        fun onAttendeeRemoved(removed: MeetingUserStatusModel)
    }

    /**
     * A meeting screen or model that offers actions on its people gives their model.
     */
    interface AttendeeDataListener {
        fun attendeeActionViewModelOverride(): AttendeeActionViewModel? = null
    }

    /**
     * The actions on the person; none on the host themself or for anyone but the host.
     */
    fun actionsFor(attendee: MeetingUserStatusModel): List<AttendeeActionModel> {
        if (!meeting.isMyHostMode() || attendee.isMe()) return emptyList()
        return listOf(AttendeeActionModel(AppUtils.getString2(R.string.meeting_action_remove), R.drawable.meeting_handoff_linear) {
            remove(attendee)
        })
    }

    fun remove(attendee: MeetingUserStatusModel) {
        CallMeetingRequestUtils.removeUser(meeting.getRoomId(), attendee.getUserId(), object : RequestCallback<String>(false) {
            override fun onSuccess(result: String) {
                toastLiveData.setOrPostValue(AppUtils.getFormattedString(R.string.meeting_toast_removed, attendee.getPersonName()))
                callback.onAttendeeRemoved(attendee)
            }
        })
    }
}
