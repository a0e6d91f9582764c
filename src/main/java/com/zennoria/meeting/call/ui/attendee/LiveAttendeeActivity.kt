/*
 * Shows the live attendee list. One OnlineAttendeeFragment fills the container, and the title
 * follows the online count from the view model.
 */
package com.zennoria.meeting.call.ui.attendee

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zennoria.meeting.call.databinding.MeetingDialogVsAttendeeLiveBinding
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeFragment
import meeting.R
import app.util2.AppUtils

class LiveAttendeeActivity : BaseAttendeeActivity<MeetingDialogVsAttendeeLiveBinding>() {

    companion object {
        /**
         * Starts the screen with a bare intent, since it reads no extras.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, LiveAttendeeActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun setupViews() {
        super.setupViews()
        // The title shows a count of 1 until onlineCountLiveData delivers its first value.
        setTitleText(AppUtils.getFormattedString(R.string.meeting_live_format_attendee_count, 1))
        val supportFragmentManager = supportFragmentManager
        // replace removes any fragment already in the container. commitAllowingStateLoss lets the
        // commit go through even after the activity has saved its state.
        supportFragmentManager.beginTransaction()
                .replace(R.id.meeting_dialog_attendee_live_fl, OnlineAttendeeFragment.newInstance())
                .commitAllowingStateLoss()

        // The observer is tied to this activity's lifecycle, and it reformats the title with each
        // new online count.
        viewModel.onlineCountLiveData.observe(this, {
            setTitleText(AppUtils.getFormattedString(R.string.meeting_live_format_attendee_count, it))
        })
    }

    override fun getLayoutRes() = R.layout.meeting_dialog_vs_attendee_live

    override fun getTitleRes() = R.string.meeting_live_set_title

    override fun createBinding(inflated: View) = MeetingDialogVsAttendeeLiveBinding.bind(inflated)
}
