package com.zennoria.meeting.call.ui.social

import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.request.MeetingCtoModel

/**
 * The social side of a meeting screen (the screen's listener and its toasts) for the meeting's
 * people.
 */
class SocialViewModelAdapter(
    val meeting: MeetingCtoModel,
    val toastLiveData: ThreadMutableLiveData<String>,
) {
    var listener: SocialEventListener? = null

    /**
     * A meeting screen or model that offers social actions gives their adapter.
     */
    interface SocialEventListener {
        fun socialAdapter(): SocialViewModelAdapter? = null
    }
}
