package paging

import attendeepage.MeetingEvent
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.MeetingUserStatusThread

/**
 * The people the host may hand over to: those on the mike, then the online ones page by page,
 * never the host themself.
 */
class TransferDataHelper(meetingModel: MeetingCtoModel, pageSize: Int) :
    MeetingUserStatusThread(meetingModel, pageSize, "transfer-host") {

    /** Where the next page starts: after the person cursor (a user id) who joined at offset. */
    class NextPage(val cursor: String?, val offset: Long)

    private var selfId: String? = null

    fun setCallback(callback: StatusCallback) {
        listener = callback
    }

    fun setFirstPage(conMikeList: List<MeetingUserStatusModel>, onlineList: List<MeetingUserStatusModel>, self: MeetingUserStatusModel) =
        change {
            selfId = self.getUserId()
            userStatuses.clear()
            conMikeList.forEach { add(it) }
            onlineList.forEach { add(it) }
            processUserStatuses(onlineList)
        }

    fun canLoadMore(): Boolean = isThresholdReached

    fun getNextPage(): NextPage? = lastJoinRecord?.let { NextPage(it.userId, it.joinTime) }

    fun addNextPage(list: List<MeetingUserStatusModel>) = change {
        list.forEach { add(it) }
        processUserStatuses(list)
    }

    private fun add(model: MeetingUserStatusModel) {
        if (model.getUserId() != selfId && userStatuses.none { it.getUserId() == model.getUserId() }) {
            userStatuses.add(model)
        }
    }

    private fun change(work: () -> Unit) = post {
        work()
        val event = MeetingEvent(ArrayList(userStatuses), isThresholdReached)
        postToMain { listener?.onResult(event) }
    }
}
