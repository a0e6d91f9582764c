package net

import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionViewModel

/**
 * Binds a screen to the results of the actions its model runs on people.
 */
object NetResult {
    @JvmStatic
    fun bindActions(listener: AttendeeActionViewModel.AttendeeDataListener, model: AttendeeActionViewModel?) {
        model?.listener = listener
    }
}
