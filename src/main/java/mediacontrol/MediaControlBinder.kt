package mediacontrol

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.zennoria.meeting.call.CallMeetingHelper
import com.zennoria.meeting.call.ui.MeetingViewModel

/**
 * Binds the microphone button of the live meeting's bar: shown to those on the mike, a tap turns
 * the microphone on or off (selected = on), the level bar follows the user's volume.
 */
object MediaControlBinder {
    @JvmStatic
    fun bind(viewModel: MeetingViewModel, owner: LifecycleOwner, cameraView: View?, layout: View, micView: View,
             progress: View, action: View) {
        layout.visibility = if (viewModel.selfStatus().isOnMike()) View.VISIBLE else View.GONE
        micView.isSelected = !CallMeetingHelper.getMeetingSdkManager().isLocalMuted
        action.setOnClickListener {
            micView.isSelected = !micView.isSelected
            viewModel.liveActions().switchMic(micView.isSelected)
        }
        viewModel.liveDataModel().volumeData().observe(owner) { volumes ->
            val me = com.zennoria.meeting.call.helper.MeetingHelper.getInstance().currentUserId
            progress.scaleX = (volumes[me] ?: 0) / 100f
        }
    }
}
