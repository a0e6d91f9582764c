package online

import attendeepage.MeetingEvent
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.MeetingUserStatusThread

/**
 * The online people of a meeting in the order the list shows them: the host, those on the mike,
 * those applying to speak, then the others by page. Each change is worked on the helper's thread
 * and the new list reaches the listener on the main thread.
 */
class OnlineAttendeeDataHelper(meetingModel: MeetingCtoModel, pageSize: Int) :
    MeetingUserStatusThread(meetingModel, pageSize, "online-attendees") {

    private var hostId: String? = null

    fun updateAll(
        applyList: List<MeetingUserStatusModel>,
        conMikeList: List<MeetingUserStatusModel>,
        onlineList: List<MeetingUserStatusModel>,
        host: MeetingUserStatusModel,
    ) = change {
        userStatuses.clear()
        hostId = host.getUserId().takeUnless { it.isNullOrEmpty() }
        if (!host.getUserId().isNullOrEmpty()) add(host.clone().apply { online = true })
        conMikeList.forEach { add(it.clone().apply { onMike = true }) }
        applyList.forEach { add(it.clone().apply { applying = true }) }
        onlineList.forEach { add(it) }
        processUserStatuses(onlineList)
    }

    fun appendOnline(list: List<MeetingUserStatusModel>) = change {
        list.forEach { add(it) }
        processUserStatuses(list)
    }

    fun removeUser(model: MeetingUserStatusModel) = change {
        userStatuses.removeAll { it.getUserId() == model.getUserId() }
    }

    /**
     * The person left the room.
     */
    fun setUserExit(uid: String?, online: Boolean) = change {
        if (!online) userStatuses.removeAll { it.getUserId() == uid }
    }

    fun updateMediaState(uid: String?, muteLocal: Int, videoLocal: Int, muteAll: Int) = change {
        userStatuses.replaceAll {
            if (it.getUserId() == uid) it.clone().apply {
                muted = muteLocal == 1 || muteAll == 1
                videoOn = videoLocal == 1
            } else it
        }
    }

    /**
     * The person applied to speak: they move up among the applicants.
     */
    fun onActiveApply(applyInfo: MeetingUserStatusModel) = change {
        userStatuses.removeAll { it.getUserId() == applyInfo.getUserId() }
        val at = userStatuses.indexOfFirst { !it.onMike && !it.applying && !it.isMe() && (hostId == null || it.getUserId() != hostId) }.let { if (it < 0) userStatuses.size else it }
        userStatuses.add(at, applyInfo.clone().apply { applying = true })
    }

    private fun add(model: MeetingUserStatusModel) {
        if (userStatuses.none { it.getUserId() == model.getUserId() }) userStatuses.add(model)
    }

    private fun change(work: () -> Unit) = post {
        work()
        val event = MeetingEvent(ArrayList(userStatuses), isThresholdReached)
        postToMain { listener?.onResult(event) }
    }
}
