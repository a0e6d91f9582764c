/*
 * Exposes the meeting title as live data. It reads the current title when created and registers a
 * title listener with MeetingHelper, whose callbacks republish each new title, null included. The
 * listener is added in init and removed in onCleared, so it lasts exactly as long as this view
 * model.
 */
package com.zennoria.meeting.call.ui.main.live.setting

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel
import listener.MeetingListener

class SettingViewModel(application: Application) : ChildMeetingViewModel(application) {

    val titleLiveData = ThreadMutableLiveData<String>()

    private val titleListener = TitleListener()

    init {
        MeetingHelper.getInstance().addMeetingListener(titleListener)
        titleLiveData.setOrPostValue(getMeeting().getTitle())
    }

    /**
     * Without this removal, the shared helper would keep calling into a cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        MeetingHelper.getInstance().removeMeetingListener(titleListener)
    }

    private inner class TitleListener : MeetingListener.TitleListener() {
        override fun onTitleChanged(title: String?) {
            super.onTitleChanged(title)
            titleLiveData.setOrPostValue(title)
        }
    }

}
