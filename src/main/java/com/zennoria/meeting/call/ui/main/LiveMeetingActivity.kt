package com.zennoria.meeting.call.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.galvonex.service.IMeetingFloatService
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.main.live.LivePortraitControlFragment
import floatwindow.IFloatDelegate

/**
 * The meeting the user is in: the live controls over its room. Back leaves the screen but not
 * the meeting, which then floats as a ball; a tap on the ball comes back here.
 */
class LiveMeetingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IMeetingFloatService.getService().hideMeetingFloat()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, LivePortraitControlFragment.newInstance()).commit()
        }
        MeetingViewModel.get(this).liveDataModel().meetingEventData().observe(this) {
            if (it == MeetingViewModel.EVENT_LEFT) finish()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showFloat()
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The host handed the meeting over as they left it (TransferHostActivity): now they leave.
        if (MeetingHelper.getInstance().isTransferring) {
            MeetingViewModel.get(this).liveActions().disconnect()
        }
    }

    private fun showFloat() {
        val context = applicationContext
        val ball = TextView(context).apply {
            text = MeetingHelper.getInstance().meeting.title
            setOnClickListener { start(context) }
        }
        IMeetingFloatService.getService().showMeetingFloat(ball, object : IFloatDelegate {
            override fun getView(): View = ball

            override fun isShowing(): Boolean = ball.isAttachedToWindow

            override fun dismiss() {
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LiveMeetingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
