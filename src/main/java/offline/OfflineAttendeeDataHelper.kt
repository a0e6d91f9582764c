package offline

import attendeepage.MeetingEvent
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.MeetingUserStatusThread

/**
 * The invited people of a meeting who have not joined, page by page, the newly invited first.
 */
class OfflineAttendeeDataHelper(meetingModel: MeetingCtoModel, pageSize: Int) :
    MeetingUserStatusThread(meetingModel, pageSize, "offline-attendees") {

    /**
     * Adds a page; people already listed keep their place.
     */
    fun setData(list: List<MeetingUserStatusModel>) = change {
        list.forEach { model -> if (userStatuses.none { it.getUserId() == model.getUserId() }) userStatuses.add(model) }
        processUserStatuses(list)
    }

    fun addInvited(invitees: List<MeetingUserStatusModel>, timestamp: Long) = change {
        val ids = invitees.map { it.getUserId() }.toSet()
        userStatuses.removeAll { it.getUserId() in ids }
        userStatuses.addAll(0, invitees.map { it.clone().apply { lastJoinTime = timestamp } })
    }

    private fun change(work: () -> Unit) = post {
        work()
        val event = MeetingEvent(ArrayList(userStatuses), isThresholdReached)
        postToMain { listener?.onResult(event) }
    }
}
