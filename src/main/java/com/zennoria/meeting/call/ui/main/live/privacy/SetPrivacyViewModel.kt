/*
 * Keeps the room's privacy record in step with the server. Each method sends one request for the
 * current room and changes the local record only in onSuccess, then republishes it. A failed
 * request leaves both the record and the screen unchanged. Every publish hands out the same
 * mutable instance, whose fields are changed in place.
 */
package com.zennoria.meeting.call.ui.main.live.privacy

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.RequestCallback
import com.zennoria.meeting.call.request.CallMeetingRequestUtils
import com.zennoria.meeting.call.request.MeetingPrivacy
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

class SetPrivacyViewModel(application: Application) : ChildMeetingViewModel(application) {

    val privacyLiveData = ThreadMutableLiveData<MeetingPrivacy>()

    /**
     * Default until loadPrivacy succeeds. The toggles compute their next state from this record,
     * so a toggle pressed before loading finishes starts from these values.
     */
    private var privacy = MeetingPrivacy(0, 1, 1)

    fun loadPrivacy() {
        CallMeetingRequestUtils.getPrivacy(getRoomId(), object : RequestCallback<MeetingPrivacy>(false) {
            override fun onSuccess(meetingPrivacy: MeetingPrivacy) {
                super.onSuccess(meetingPrivacy)
                privacy = meetingPrivacy
                postPrivacy()
            }
        })
    }

    fun updatePrivacy(allCanLook: Boolean) {
        CallMeetingRequestUtils.updatePrivacy(getRoomId(), allCanLook, object : RequestCallback<String>(false) {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                // Stores 0 for the everyone choice and 3 for the restricted one.
                privacy.privacy = if (allCanLook) 0 else 3
                postPrivacy()
            }
        })
    }

    // Toggles the current state; a missing value counts as switched on.
    fun updateForward() {
        // Example: forward 0 sends 1, while forward 1 or any other nonzero value sends 0. The
        // state is captured before the request, so onSuccess stores exactly the value that was
        // sent.
        val state = if (privacy.forward == 0) 1 else 0
        CallMeetingRequestUtils.updateForward(getRoomId(), state, object : RequestCallback<String>(false) {

            override fun onSuccess(s: String) {
                super.onSuccess(s)
                privacy.forward = state
                postPrivacy()
            }
        })
    }

    // Toggles the current state; a missing value counts as switched on.
    fun updateDisplayConnect() {
        val state = if (privacy.displayConnect == 0) 1 else 0
        CallMeetingRequestUtils.updateDisplayConnect(getRoomId(), state, object : RequestCallback<String>(false) {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                privacy.displayConnect = state
                postPrivacy()
            }
        })
    }

    private fun postPrivacy() {
        // Publishes the shared record, and the activity's observer redraws all four controls from
        // it.
        privacyLiveData.value = privacy
    }
}
