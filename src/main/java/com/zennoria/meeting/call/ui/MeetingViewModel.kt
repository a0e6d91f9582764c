/*
 * Keeps the live meeting screen's shared state in one activity-scoped view model, grouped into
 * inner classes that the screen's parts reach through accessors: observable values, comments,
 * meeting actions, the user's own status and the screen configuration. Each server call goes
 * through request, which adds the current room id to the JSON body. Each success callback writes
 * its outcome into the matching live value so observers update. The title is seeded at
 * construction and then kept current by a listener added to the meeting helper in init and removed
 * in onCleared, so those two calls must stay paired.
 */
package com.zennoria.meeting.call.ui

import android.app.Application
import android.content.res.Configuration
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.meeting.common.request.RequestCallback
import com.zennoria.meeting.call.CallMeetingHelper
import com.zennoria.meeting.call.helper.CallHelper
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.CommentCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import listener.MeetingListener
import store.UserCountStore

/**
 * The state of the live meeting the user is in, shared by the live screen's parts: its people on
 * the mike, comments, title, share and apply state, and the actions on them.
 */
class MeetingViewModel(application: Application) : AndroidViewModel(application) {

    /** The meeting's observable state. */
    inner class LiveDataModel {
        /**
         * The people on the mike as last set; getMeetingUserStatusModel looks people up here
         * first.
         */
        private val conMikeUsers = ThreadMutableLiveData<List<MeetingUserStatusModel>>()
        private val volume = ThreadMutableLiveData<Map<String, Int>>()
        private val meetingEvent = ThreadMutableLiveData<String>()
        private val userStatus = ThreadMutableLiveData<MeetingUserStatusModel>()
        private val showVolume = ThreadMutableLiveData(true)
        private val hostChanged = ThreadMutableLiveData<String>()
        private val attendeeRedDot = ThreadMutableLiveData(false)
        /**
         * Moves between APPLY_NONE and APPLY_PENDING only through switchApply, and only after the
         * server accepts.
         */
        private val applyState = ThreadMutableLiveData(APPLY_NONE)
        private val titleLive = ThreadMutableLiveData<String>()
        private val shareTitle = ThreadMutableLiveData<String>()
        /**
         * Starts as the people view in portrait, before any share is reported.
         */
        private val shareState = ThreadMutableLiveData(ShareState(ShareState.NORMAL, Configuration.ORIENTATION_PORTRAIT))
        private val keyboard = ThreadMutableLiveData<Pair<Int, Boolean>>()
        private val controlVisible = ThreadMutableLiveData<Boolean>()
        /**
         * Starts as an empty list rather than null, so the first sent comment appends to a real
         * list.
         */
        private val commentList = ThreadMutableLiveData<List<CommentCtoModel>>(emptyList())

        fun conMikeUsersData() = conMikeUsers
        fun volumeData() = volume
        fun meetingEventData() = meetingEvent
        fun userStatusData() = userStatus
        fun showVolumeData() = showVolume
        fun hostChangedData() = hostChanged
        fun attendeeRedDotData() = attendeeRedDot
        fun applyStateData() = applyState
        fun titleData() = titleLive
        fun shareTitleData() = shareTitle
        fun shareStateData() = shareState
        fun keyboardData() = keyboard
        fun controlVisibleData() = controlVisible
        fun commentListData() = commentList
    }

    /** Comments and likes of the live meeting. */
    inner class CommentModel {
        fun sendComment(content: String) {
            request("/meeting/comment/send", object : RequestCallback<CommentCtoModel>(false) {
                override fun onSuccess(comment: CommentCtoModel) {
                    comment.meetingUserStatusModel = me()
                    // Builds a new list with the comment appended instead of changing the old one,
                    // so observers get a distinct value. The author is set to the local user
                    // because the comment was just sent from here.
                    live.commentListData().setValue(live.commentListData().value.orEmpty() + comment)
                }
            }, CommentCtoModel::class.java).addPostJsonParam("content", content).send()
        }

        fun sendLike() {
            // No success handler is given, so nothing local changes after a like.
            request("/meeting/comment/like", object : RequestCallback<String>(true) {}, String::class.java).send()
        }
    }

    /** What the user may do to the meeting itself. */
    inner class LiveActions {
        /** Leaves the live meeting. */
        fun disconnect() {
            request("/meeting/room/leave", object : RequestCallback<String>(false) {
                override fun onSuccess(data: String) {
                    // Only after the server confirms the leave are the media room and the meeting
                    // helper both passed null. EVENT_LEFT is published after both of those calls.
                    CallMeetingHelper.getMeetingSdkManager().joinRoom(null)
                    MeetingHelper.getInstance().start(null)
                    live.meetingEventData().setValue(EVENT_LEFT)
                }
            }, String::class.java).send()
        }

        fun stopShare() {
            request("/meeting/share/stop", object : RequestCallback<String>(false) {
                override fun onSuccess(data: String) {
                    // Clears the stored share and publishes a NORMAL state with the current
                    // orientation, so the screen returns to the people view.
                    UserCountStore.getInstance().setShare(ShareState.NORMAL, null)
                    live.shareStateData().setValue(ShareState(ShareState.NORMAL, configModel().orientation()))
                }
            }, String::class.java).send()
        }

        fun switchMic(on: Boolean) {
            // The flag is inverted: on=true unmutes the local microphone. No server request is
            // made.
            CallMeetingHelper.getMeetingSdkManager().muteLocal(!on)
        }
    }

    /** The user's own place in the meeting. */
    inner class SelfStatus {
        /**
         * The host counts as on the mike even when missing from the helper's on-mike list.
         */
        fun isOnMike() = isHost() || CallHelper.getInstance().conMikeList.any { it.isMe() }
    }

    /** The screen the meeting shows on. */
    inner class ConfigModel {
        fun orientation(): Int = getApplication<Application>().resources.configuration.orientation
    }

    private val live = LiveDataModel()
    private val comments = CommentModel()
    private val actions = LiveActions()
    private val self = SelfStatus()
    private val config = ConfigModel()

    val title: String
        get() = MeetingHelper.getInstance().meeting.title ?: ""

    /** The live screen's title: the meeting's as the screen shows, then each rename. */
    private val titleListener = object : MeetingListener.TitleListener() {
        override fun onTitleChanged(title: String?) {
            // setOrPostValue accepts a rename delivered on any thread.
            live.titleData().setOrPostValue(title)
        }
    }

    init {
        // Sets the title before the listener is added, so observers have a value even if no rename
        // ever comes.
        live.titleData().setOrPostValue(title)
        MeetingHelper.getInstance().addMeetingListener(titleListener)
    }

    override fun onCleared() {
        MeetingHelper.getInstance().removeMeetingListener(titleListener)
    }

    fun liveDataModel() = live
    fun commentModel() = comments
    fun liveActions() = actions
    fun selfStatus() = self
    fun configModel() = config

    fun isHost() = MeetingHelper.getInstance().meeting.isMyHostMode

    /**
     * Applies to speak, or withdraws the application.
     */
    fun switchApply() {
        // The direction is chosen from the state before the request. For example, APPLY_NONE sends
        // apply=true and on success becomes APPLY_PENDING, while APPLY_PENDING sends false and
        // returns to APPLY_NONE. If the request fails, the state stays as it was.
        val apply = live.applyStateData().value != APPLY_PENDING
        request("/meeting/attendee/apply", object : RequestCallback<String>(false) {
            override fun onSuccess(data: String) {
                live.applyStateData().setValue(if (apply) APPLY_PENDING else APPLY_NONE)
            }
        }, String::class.java).addPostJsonParam("apply", apply).send()
    }

    /**
     * The person as the meeting knows them now: from the on-mike list when there, else as given.
     */
    fun getMeetingUserStatusModel(model: MeetingUserStatusModel): MeetingUserStatusModel =
        live.conMikeUsersData().value?.firstOrNull { it.getUserId() == model.getUserId() } ?: model

    /** A tap on the on-mike strip shows or hides the controls. */
    fun onConMikeListTouched() {
        // A null value counts as hidden, so the first tap makes the controls visible.
        live.controlVisibleData().setValue(live.controlVisibleData().value != true)
    }

    /**
     * Builds the local user's record without person details, then takes the name from Me; the name
     * stays null when Me gives none.
     */
    private fun me() = MeetingUserStatusModel.generate(MeetingHelper.getInstance().currentUserId, null).apply {
        personName = com.dornemex.eas.eclite.model.Me.get()?.name
    }

    /**
     * Adds roomId, read from the meeting helper at build time, to every request; callers add their
     * own params before send.
     */
    private fun <T> request(path: String, callback: RequestCallback<T>, type: Class<T>) =
        ObjectJsonRequest.newRequest(path, callback, type).addPostJsonParam("roomId", MeetingHelper.getInstance().roomId)

    companion object {
        const val APPLY_NONE = 0
        /** An application to speak waits for the host. */
        const val APPLY_PENDING = 3
        const val EVENT_LEFT = "left"

        // Scoped to the activity, so every fragment of that activity shares one instance; a null
        // activity throws.
        @JvmStatic
        fun get(activity: FragmentActivity?): MeetingViewModel =
            ViewModelProvider(activity!!)[MeetingViewModel::class.java]
    }
}
