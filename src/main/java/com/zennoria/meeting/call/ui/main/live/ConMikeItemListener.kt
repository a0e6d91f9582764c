package com.zennoria.meeting.call.ui.main.live

import androidx.fragment.app.Fragment
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionDialogFragment

/**
 * A tap on a speaker of the on-mike strip opens the actions on them.
 */
class ConMikeItemListener(private val users: List<MeetingUserStatusModel>, private val fragment: Fragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val user = users.getOrNull(position) ?: return
        AttendeeActionDialogFragment.newInstance(user).show(fragment.parentFragmentManager, "AttendeeActionDialogFragment")
    }
}
