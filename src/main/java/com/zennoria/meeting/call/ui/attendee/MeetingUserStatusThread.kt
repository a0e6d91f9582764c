/*
 * processUserStatuses takes one fetched page of meeting user statuses. It sets isThresholdReached
 * when the page is full and keeps the page's last entry as a LastJoinRecord cursor. StatusCallback
 * is the hook for reporting a MeetingEvent to listener.
 */
package com.zennoria.meeting.call.ui.attendee

import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import attendeepage.MeetingEvent
import worker.AsyncWorkerThread
import paging.LastJoinRecord

abstract class MeetingUserStatusThread(
    protected val meetingModel: MeetingCtoModel,
    private val pageSize: Int,
    threadName: String
) : AsyncWorkerThread(threadName) {
    protected val userStatuses: MutableList<MeetingUserStatusModel> = ArrayList()
    var isThresholdReached = false
        private set
    var lastJoinRecord: LastJoinRecord? = null
        private set
    var listener: StatusCallback? = null

    interface StatusCallback {
        fun onResult(event: MeetingEvent)
    }

    protected fun processUserStatuses(userStatuses: List<MeetingUserStatusModel>) {
        // With pageSize 20, a page of 20 sets the flag and records entry 20's id and last join
        // time. A page of 7 only clears the flag and leaves any earlier lastJoinRecord unchanged.
        if (userStatuses.size >= pageSize) {
            // A full page: remember the last entry
            isThresholdReached = true
            val lastModel = userStatuses.last()
            lastJoinRecord = LastJoinRecord(lastModel.id, lastModel.getLastJoinTime())
        } else {
            isThresholdReached = false
        }
    }

}
