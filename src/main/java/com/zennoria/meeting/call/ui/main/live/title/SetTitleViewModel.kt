/*
 * Sends a new meeting title for the current room. On success the callback stores the title in
 * MeetingHelper and sets the finish live data to true, which is how the title screen is closed.
 */
package com.zennoria.meeting.call.ui.main.live.title

import android.app.Application
import com.galvonex.meeting.common.request.RequestCallback
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.CallMeetingRequestUtils
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

class SetTitleViewModel(application: Application) : ChildMeetingViewModel(application) {

    fun updateTitle(title: String) {
        CallMeetingRequestUtils.updateTitle(getRoomId(), title, TitleUpdateCallback(title, this))
    }

    /**
     * A nested, non-inner class that holds the model explicitly. It keeps the title it was built
     * with, so the title stored on success is the one that was sent.
     */
    class TitleUpdateCallback(val title: String, private val model: SetTitleViewModel) : RequestCallback<String>(false) {
        override fun onSuccess(s: String) {
            super.onSuccess(s)

            MeetingHelper.getInstance().setTitle(title)

            model.getFinishLiveData().value = true
        }
    }

}
