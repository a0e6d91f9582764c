/*
 * The base for attendee screens switches the local event bus off while the screen exists and
 * connects social and attendee-action handling to the AttendeeViewModel. Subclasses supply the
 * layout, title and binding. A subclass that overrides setupViews must call super to keep these
 * bindings, as LiveAttendeeActivity does.
 */
package com.zennoria.meeting.call.ui.attendee

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionViewModel
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import com.zennoria.meeting.call.ui.social.SocialActionHelper
import com.zennoria.meeting.call.ui.social.SocialViewModelAdapter
import localbus.LocalEventBus
import meeting.R
import net.NetResult

abstract class BaseAttendeeActivity<VB : ViewBinding> : ChildMeetingActivity<AttendeeViewModel, VB>(),
        SocialViewModelAdapter.SocialEventListener, AttendeeActionViewModel.AttendeeDataListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Disabled while the attendee screen is open
        LocalEventBus.setEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Re-enabled once the attendee screen closes
        LocalEventBus.setEnabled(true)
    }

    /**
     * Both helpers get the view model's social adapter and action model. These are the same
     * objects that getSocialAdapter and getActionModel return below.
     */
    override fun setupViews() {
        SocialActionHelper.bindSocial(this, viewModel.socialAdapter())
        NetResult.bindActions(this, viewModel.attendeeActionViewModelOverride())
    }

    override fun getContentBgRes() = R.color.meeting_dialog_content_bg

    override fun getViewModelClass() = AttendeeViewModel::class.java

    override fun getSocialAdapter() = viewModel.socialAdapter()

    override fun getActionModel() = viewModel.attendeeActionViewModelOverride()
}
