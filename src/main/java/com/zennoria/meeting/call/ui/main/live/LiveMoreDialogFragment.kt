/*
 * Builds an AlertDialog list whose items depend on whether the MeetingViewModel says the user is
 * host: hosts get three entries and others get one. The click handler maps the picked index back
 * to an action, so the item order and the when branches must change together.
 */
package com.zennoria.meeting.call.ui.main.live

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.sjyl.yzj.R
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.main.live.setting.SettingActivity
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity

/**
 * The live meeting's "more" sheet: the host's settings, host hand-over and leaving (handing over
 * first); leaving for the others.
 */
class LiveMoreDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel = MeetingViewModel.get(requireActivity())
        // Read once when the dialog is built; both the item list and the click mapping use this
        // snapshot.
        val host = viewModel.isHost()
        val items = if (host) arrayOf(getString(R.string.meeting_function_set), getString(R.string.meeting_transfer_host_title),
            getString(R.string.meeting_leave))
        else arrayOf(getString(R.string.meeting_live_disconnect))
        return AlertDialog.Builder(requireContext())
            .setItems(items) { _, which ->
                when {
                    // Non-hosts see a single item, so any index disconnects.
                    !host -> viewModel.liveActions().disconnect()
                    which == 0 -> SettingActivity.start(requireActivity())
                    // The boolean passed to TransferHostActivity.start is false for a plain
                    // hand-over and true for index 2, leaving.
                    which == 1 -> TransferHostActivity.start(requireActivity(), false)
                    // The host leaves by handing the meeting over.
                    else -> TransferHostActivity.start(requireActivity(), true)
                }
            }
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance() = LiveMoreDialogFragment()

        @JvmStatic
        fun fragmentTag() = "LiveMoreDialogFragment"
    }
}
