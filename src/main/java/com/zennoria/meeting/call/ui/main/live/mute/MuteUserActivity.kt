/*
 * A ChildMeetingActivity screen backed by AttendeeViewModel and the transfer-host layout.
 * setupViews fills its recycler view with the online attendees and makes the title bar's action
 * text call muteAll on the view model.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zennoria.meeting.call.databinding.MeetingDialogVsTransferHostBinding
import com.zennoria.meeting.call.ui.attendee.AttendeeListAdapter
import com.zennoria.meeting.call.ui.attendee.AttendeeViewModel
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.sjyl.yzj.R

/**
 * Mutes the live meeting's people: the action mutes everyone; the list shows who is muted.
 */
class MuteUserActivity : ChildMeetingActivity<AttendeeViewModel, MeetingDialogVsTransferHostBinding>() {

    override fun getViewModelClass() = AttendeeViewModel::class.java

    override fun getTitleRes() = R.string.meeting_mute_all

    override fun getLayoutRes() = R.layout.meeting_dialog_vs_transfer_host

    override fun bindView(inflated: View) = MeetingDialogVsTransferHostBinding.bind(inflated)

    override fun setupViews() {
        // Starts empty with a no-op click handler; rows arrive only through the online data
        // observer below.
        val adapter = AttendeeListAdapter(this, mutableListOf()) {}
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter
        setActionText(R.string.meeting_mute_all)
        setActionVisibility(View.VISIBLE)
        getActionTextView().setOnClickListener { mViewModel.muteAll() }
        // Each emission of online data replaces the adapter's rows with its items.
        mViewModel.onlineDataLiveData.observe(this) { adapter.setData(it.items) }
        mViewModel.loadOnlineData()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MuteUserActivity::class.java))
        }
    }
}
