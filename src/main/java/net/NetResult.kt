package net

import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionViewModel

/**
 * Marks a screen that takes the results of the network calls it starts; bindActions binds a screen
 * to the results of the actions its model runs on people.
 */
interface NetResult {
    companion object {
        @JvmStatic
        fun bindActions(listener: AttendeeActionViewModel.AttendeeDataListener, model: AttendeeActionViewModel?) {
            model?.listener = listener
        }
    }
}
