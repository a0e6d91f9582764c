/*
 * Shows one meeting person's actions as a picker dialog; tapping an item runs that action. The
 * person comes from the field that newInstance sets. If that field is gone, the JSON copy in the
 * arguments is used, and an empty person is the last resort. The actions come from a new
 * AttendeeActionViewModel whose toast value has no observer and whose removal callback does
 * nothing.
 */
package com.zennoria.meeting.call.ui.attendee.action

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import xd.JsonParser

/**
 * The actions on one person of the live meeting, as a list to pick from.
 */
class AttendeeActionDialogFragment : DialogFragment() {

    private var attendee: MeetingUserStatusModel? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // After the fragment is recreated the field is null, so the person is read back from the
        // JSON argument.
        val person = attendee ?: JsonParser.getGson().fromJson(arguments?.getString("attendee"), MeetingUserStatusModel::class.java)
            ?: MeetingUserStatusModel()
        val model = AttendeeActionViewModel(MeetingHelper.getInstance().meeting, ThreadMutableLiveData(),
            object : AttendeeActionViewModel.AttendeeActionCallback {
                override fun onAttendeeRemoved(removed: MeetingUserStatusModel) {}
            })
        // The list is empty unless the viewer is the host and the person is someone else; in that
        // case the dialog shows only a title.
        val actions = model.actionsFor(person)
        return AlertDialog.Builder(requireContext())
            .setTitle(person.getPersonName())
            .setItems(actions.map { it.title }.toTypedArray()) { _, which -> actions[which].run() }
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(attendee: MeetingUserStatusModel) = AttendeeActionDialogFragment().apply {
            this.attendee = attendee
            arguments = Bundle().apply { putString("attendee", JsonParser.getGson().toJson(attendee)) }
        }
    }
}
