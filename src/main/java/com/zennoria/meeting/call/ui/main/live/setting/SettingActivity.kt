/*
 * Settings menu for a live meeting that opens the title, privacy and mute-user screens on top of
 * itself. The title row's tip follows SettingViewModel.titleLiveData. That live data is seeded
 * with the current title and updated by meeting title events, so a title saved on the title screen
 * appears here without a reload.
 */
package com.zennoria.meeting.call.ui.main.live.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsSettingBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import com.zennoria.meeting.call.ui.main.live.mute.MuteUserActivity
import com.zennoria.meeting.call.ui.main.live.privacy.SetPrivacyActivity
import com.zennoria.meeting.call.ui.main.live.title.SetTitleActivity
import meetingres.R

class SettingActivity : ChildMeetingActivity<SettingViewModel, MeetingDialogVsSettingBinding>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    override fun getViewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }

    override fun getTitleRes(): Int {
        return R.string.meeting_function_set
    }

    override fun bindView(inflated: View): MeetingDialogVsSettingBinding {
        return MeetingDialogVsSettingBinding.bind(inflated)
    }

    override fun getLayoutRes(): Int {
        return R.layout.meeting_dialog_vs_setting
    }

    override fun initView() {
        // Each row starts its child screen with this activity as the launcher, so the menu stays
        // underneath and is shown again when the child closes.
        ClickUtils.setClickListener(getBinding().titleItem) { SetTitleActivity.start(this) }
        ClickUtils.setClickListener(getBinding().privacyItem) { SetPrivacyActivity.start(this) }
        ClickUtils.setClickListener(getBinding().muteItem) { MuteUserActivity.start(this) }
        getViewModel().titleLiveData.observeNotNull(this) {
            getBinding().titleItem.setTip(it)
        }
    }


}
