/*
 * Shows the room's privacy settings as two exclusive choices, everyone may look or only part may
 * look, plus two switches for forward and display-connect. Each click only asks
 * SetPrivacyViewModel to send a request. The controls' checked states are set only inside the
 * privacyLiveData observer, so they change after a request succeeds. initView registers the
 * observer before calling loadPrivacy, so the first loaded record is drawn.
 */
package com.zennoria.meeting.call.ui.main.live.privacy

import android.app.Activity
import android.content.Intent
import android.view.View
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingDialogVsPrivacyBinding
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity
import meetingres.R

class SetPrivacyActivity : ChildMeetingActivity<SetPrivacyViewModel, MeetingDialogVsPrivacyBinding>() {

    override fun getViewModelClass(): Class<SetPrivacyViewModel> {
        return SetPrivacyViewModel::class.java
    }

    override fun getTitleRes(): Int {
        return R.string.meeting_live_set_privacy
    }

    override fun bindView(inflated: View): MeetingDialogVsPrivacyBinding {
        return MeetingDialogVsPrivacyBinding.bind(inflated)
    }

    override fun getLayoutRes(): Int {
        return R.layout.meeting_dialog_vs_privacy
    }

    override fun initView() {
        ClickUtils.setClickListener(getBinding().allCanLookItem) { getViewModel().updatePrivacy(true) }
        ClickUtils.setClickListener(getBinding().partCanLookItem) { getViewModel().updatePrivacy(false) }
        ClickUtils.setClickListener(getBinding().forwardItem) { getViewModel().updateForward() }
        ClickUtils.setClickListener(getBinding().displayConnectItem) { getViewModel().updateDisplayConnect() }
        getViewModel().privacyLiveData.observeNotNull(this) {
            // Both choice items come from the same flag, so exactly one of them shows as selected.
            getBinding().allCanLookItem.setSelectCheck(it.isAllCanLook())
            getBinding().partCanLookItem.setSelectCheck(!it.isAllCanLook())
            // Any nonzero value turns the switch on, not just 1.
            getBinding().forwardItem.setSwitchCheck(it.forward != 0)
            getBinding().displayConnectItem.setSwitchCheck(it.displayConnect != 0)
        }
        getViewModel().loadPrivacy()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SetPrivacyActivity::class.java))
        }
    }

}
