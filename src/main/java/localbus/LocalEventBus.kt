package localbus

import app.util2.BusProvider
import com.zennoria.meeting.call.helper.CallHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Events between the meeting and the screens opened over it, on the app's bus. While such a
 * screen shows, the meeting leaves its people's events to it (enabled false).
 */
object LocalEventBus {

    class LocalMainDataEvent(val requestId: String, val models: List<MeetingUserStatusModel>)
    class ShareChangedEvent
    class ActiveApplyEvent(val applyInfo: MeetingUserStatusModel)
    class LocalInviteEvent(val invitees: List<MeetingUserStatusModel>, val timestamp: Long)
    class UserStatusEvent(val model: MeetingUserStatusModel)

    @Volatile
    private var enabled = true

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Starts a request for the meeting's people: they come back in a LocalMainDataEvent with this
     * id.
     */
    @JvmStatic
    fun setRequestId(requestId: String) {
        BusProvider.postSafely(LocalMainDataEvent(requestId, ArrayList(CallHelper.getInstance().conMikeList)))
    }

    @JvmStatic
    fun updateUserStatus(model: MeetingUserStatusModel) {
        BusProvider.postSafely(UserStatusEvent(model))
    }

    @JvmStatic
    fun saveInvitedPersons(models: List<MeetingUserStatusModel>, timestamp: Long) {
        BusProvider.postSafely(LocalInviteEvent(models, timestamp))
    }
}
