/*
 * Backs the meeting attendee screen by loading online and offline attendee lists and pushing the
 * results into LiveData for the UI. Online data combines three requests: the connected-mic list,
 * the mic-application list (host only) and the first page of online attendees. These are zipped
 * into one update of the shared attendee status list and the online helper. Offline data is paged
 * by a LastJoinRecord cursor. The init block registers a call event handler and an Otto bus
 * subscriber, and onCleared unregisters the subscriber. Invitations only proceed for a
 * LocalMainDataEvent whose requestId matches the id last set by renewSessionId.
 */
package com.zennoria.meeting.call.ui.attendee

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.squareup.otto.Subscribe
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.RequestCallback
import com.galvonex.service.ISelectorService
import com.zennoria.meeting.call.control.CallEventAdapter
import com.zennoria.meeting.call.helper.CallHelper
import com.zennoria.meeting.call.request.CallMeetingRequestUtils
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionViewModel
import com.zennoria.meeting.call.ui.child.ChildMeetingPersonViewModel
import com.zennoria.meeting.call.ui.social.SocialViewModelAdapter
import attendeepage.MeetingEvent
import localbus.LocalEventBus
import logging.Logger
import offline.OfflineAttendeeDataHelper
import online.OnlineAttendeeDataHelper
import io.reactivex.Observable
import paging.LastJoinRecord
import res.R
import io.reactivex.android.schedulers.AndroidSchedulers
import services.ServiceManager
import store.UserCountStore
import person.PersonUtils
import app.util2.AppUtils
import app.util2.BusProvider
import java.util.UUID

class AttendeeViewModel(application: Application) : ChildMeetingPersonViewModel(application),
    SocialViewModelAdapter.SocialEventListener, AttendeeActionViewModel.AttendeeDataListener {

    private val logTag = "AttendeeViewModel"

    /**
     * Built lazily on first access, which happens when the parent calls socialAdapter().
     */
    private val socialViewModel by lazy { SocialViewModelAdapter(meetingCtoModel, toastLiveData) }

    /**
     * Built lazily and returned by attendeeActionViewModelOverride; its callback keeps the online
     * helper and the online count in step when an attendee is removed.
     */
    private val attendeeActionViewModel by lazy {
        AttendeeActionViewModel(meetingCtoModel, toastLiveData,
            object : AttendeeActionViewModel.AttendeeActionCallback {
                override fun onAttendeeRemoved(removed: MeetingUserStatusModel) {
                    onlineDataHelper.removeUser(removed)
                    onlineCountLiveData.value?.let {
                        // The count drops only when it already holds a value, so a count of 12
                        // becomes 11 and a null count stays null.
                        onlineCountLiveData.setValueSafely(it - 1)
                    }
                }
            })
    }

    /**
     * Each override calls super first and then forwards the change to the online helper, so the
     * base handling runs before the list is updated.
     */
    private val eventHandler by lazy {
        object : CallEventAdapter(roomId) {
            override fun onUserLeave(ret: String?, uid: String?, roomID: String?) {
                super.onUserLeave(ret, uid, roomID)
                onlineDataHelper.setUserExit(uid, false)
            }

            override fun onMediaStateChanged(
                roomID: String?,
                uid: String?,
                from: String?,
                mute_local: Int,
                video_local: Int,
                mute_all: Int,
                video_all: Int
            ) {
                super.onMediaStateChanged(roomID, uid, from, mute_local, video_local, mute_all, video_all)
                // Only mute_local, video_local and mute_all reach the helper; video_all is passed
                // only to super.
                onlineDataHelper.updateMediaState(uid, mute_local, video_local, mute_all)
            }

        }
    }

    val onlineDataLiveData = ThreadMutableLiveData<MeetingEvent>()
    val offlineDataLiveData = ThreadMutableLiveData<MeetingEvent>()
    val shareChangedLiveData = ThreadMutableLiveData<Boolean>()
    val onlineCountLiveData = ThreadMutableLiveData<Int>()
    val offlineCountLiveData = ThreadMutableLiveData<Int>()
    val localMainDataLiveData = ThreadMutableLiveData<LocalEventBus.LocalMainDataEvent>()

    /**
     * Created on first use with a page size of QUERY_COUNT; every list the helper produces arrives
     * through the listener and is written to onlineDataLiveData.
     */
    private val onlineDataHelper by lazy {
        OnlineAttendeeDataHelper(
            meetingCtoModel,
            QUERY_COUNT
        ).apply {
            listener = object : MeetingUserStatusThread.StatusCallback {
                override fun onResult(data: MeetingEvent) {
                    onlineDataLiveData.value = data
                    Logger.d(logTag, "online:${data.items.size} ")
                }
            }
        }
    }
    /**
     * Mirrors the online helper; it publishes offline pages to offlineDataLiveData.
     */
    private val offlineDataHelper by lazy {
        OfflineAttendeeDataHelper(
            meetingCtoModel,
            QUERY_COUNT
        ).apply {
            listener = object : MeetingUserStatusThread.StatusCallback {
                override fun onResult(data: MeetingEvent) {
                    offlineDataLiveData.value = data
                    Logger.d(logTag, "offline:${data.items.size} ")
                }
            }
        }
    }

    /**
     * Registered on the bus in init and unregistered in onCleared.
     */
    private val eventSubscriber = EventSubscriber()
    /**
     * Replaced by renewSessionId and compared against incoming event ids in inviteSelectedPersons.
     */
    private var currentRequestId = ""

    /**
     * Registration happens at construction, so call and bus events can reach the helpers before
     * any list has been loaded.
     */
    init {
        registerEventHandler(eventHandler)
        BusProvider.getBus().register(eventSubscriber)
    }

    /**
     * Zeroes the offline count and requests from a fresh LastJoinRecord, so the first offline page
     * loads again.
     */
    fun resetOfflinePaging() {
        offlineCountLiveData.setValueSafely(0)
        loadOfflinePage(LastJoinRecord())
    }

    /**
     * The request's Disposable is not kept. On success the server total replaces the offline
     * count, and the page goes to the shared attendee list and then to the offline helper, which
     * emits through its listener.
     */
    @SuppressLint("CheckResult")
    fun loadOfflinePage(record: LastJoinRecord) {
        CallMeetingRequestUtils.loadOfflineAttendees(
            roomId,
            record.joinTime,
            record.userId,
            QUERY_COUNT
        ).subscribe({ listModel ->
            Logger.d("askOfflineData", ": ${Thread.currentThread().name}")
            offlineCountLiveData.setValueSafely(listModel.getTotal())
            attendeeListOf().setData(listModel.getList())
            offlineDataHelper.setData(listModel.getList())
        }, { error ->
            Logger.d(logTag, "offline load error: ${error.message}")
        })
    }

    @SuppressLint("CheckResult")
    fun loadOnlineData() {
        // The cached count is shown right away, before any of the zipped requests return.
        onlineCountLiveData.setValueSafely(UserCountStore.instance.getCount())

        // Only the host loads the list of mic applications
        val applyMicObserver = if (meetingCtoModel.isMyHostMode()) {
            // The application list is fetched in a single request of up to 500 entries.
            CallMeetingRequestUtils.loadApplyMikeList(roomId, 500)
        } else {
            // Non-hosts get an empty model, so the zip still has three sources and emits once the
            // other two finish.
            Observable.just(MeetingUserStatusListModel())
        }

        // The zip emits only after all three requests succeed. If any one fails, only the error is
        // logged and none of the lists or counts change.
        Observable.zip(
            CallMeetingRequestUtils.loadConMikeList(roomId),
            applyMicObserver,
            CallMeetingRequestUtils.loadOnlineAttendees(roomId, QUERY_COUNT)
        ) { conModel, applyModel, attendeeModel ->
            Logger.d("zip", ": ${Thread.currentThread().name}")
            // The new total is stored before the count is read back, so the LiveData gets the
            // updated figure.
            UserCountStore.instance.setTotal(attendeeModel.getTotal())
            CallHelper.getInstance().setConMikeList(conModel)
            onlineCountLiveData.setValueSafely(UserCountStore.instance.getCount())
            // Connected-mic entries are applied first, then applications, each with true, and the
            // attendee page last with false.
            attendeeListOf().updateList(conModel.getList(), true)
            attendeeListOf().updateList(applyModel.getList(), true)
            attendeeListOf().updateList(attendeeModel.getList(), false)
            val hostId = meetingCtoModel.getHostUserId()
            // The host's model is built from its id and whatever entry the status map holds for
            // that id, so the host is included even when absent from the page.
            val hostModel =
                MeetingUserStatusModel.generate(hostId, attendeeListOf().getStatusMap()[hostId])
            onlineDataHelper.updateAll(
                applyModel.getList(),
                conModel.getList(),
                attendeeModel.getList(),
                hostModel
            )
            ""
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { error ->
                Logger.d(logTag, "online load error: ${error.message}")
            })
    }

    fun inviteSelectedPersons(
        event: LocalEventBus.LocalMainDataEvent,
        activity: Activity
    ) {
        // Events from an earlier or unrelated selection session are ignored.
        if (!TextUtils.equals(currentRequestId, event.requestId)) {
            return
        }

        val models = event.models
        val userIds = mutableListOf<String>()
        for (model in models) {
            userIds.add(model.getUserId())
        }
        (ServiceManager.getInstance().getService("selector") as ISelectorService).selectPerson(activity, userIds) {

            val invitePersons = mutableListOf<PersonDetail>()
            for (person in it) {
                // A person is skipped when wbUserId is null or empty, excluded, or already among
                // the ids. For ids [a, b] and chosen [b, c, ""], only c is invited.
                if (person.wbUserId.isNullOrEmpty() || PersonUtils.isExcluded(person.wbUserId) || userIds.contains(
                        person.wbUserId
                    )
                ) {
                    continue
                }
                invitePersons.add(person)
            }

            this.invitePersons(invitePersons)

        }
    }

    fun loadMoreOnline() {
        // Paging continues only when the helper reports its threshold has been reached; otherwise
        // the call does nothing.
        if (!onlineDataHelper.isThresholdReached)
            return
        // Without a last join record no request is made. The cursor's joinTime and userId select
        // the next page of QUERY_COUNT users.
        onlineDataHelper.lastJoinRecord?.let {
            CallMeetingRequestUtils.loadMoreOnline(roomId, it.joinTime, it.userId, QUERY_COUNT)
                .subscribe({ listModel ->
                    UserCountStore.instance.setTotal(listModel.getTotal())
                    onlineCountLiveData.setValueSafely(UserCountStore.instance.getCount())
                    // The new page is stored in the shared list and appended to the online helper
                    // rather than replacing it.
                    attendeeListOf().setData(listModel.getList())
                    onlineDataHelper.appendOnline(listModel.getList())
                }, { error ->
                    Logger.d(logTag, "online load more error: ${error.message}")
                })
        }
    }

    fun removeAttendee(attendee: MeetingUserStatusModel) {
        CallMeetingRequestUtils.removeUser(
            roomId,
            attendee.getUserId(),
            object : RequestCallback<String>(false) {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    // Nothing changes locally until the server succeeds; then a clone of the model
                    // is posted on LocalEventBus.
                    val updated = attendee.clone()
                    LocalEventBus.updateUserStatus(updated)
                }
            })
    }

    fun renewSessionId() {
        // Starting a new session makes any pending LocalMainDataEvent with an older id fail the
        // check in inviteSelectedPersons.
        currentRequestId = UUID.randomUUID().toString()
        LocalEventBus.setRequestId(currentRequestId)
    }

    override fun onCleared() {
        super.onCleared()
        onlineDataHelper.release()
        BusProvider.getBus().unregister(eventSubscriber)
    }

    fun muteAll() {
        CallMeetingRequestUtils.muteAll(roomId, object : RequestCallback<String>(false) {

            override fun onSuccess(result: String) {
                super.onSuccess(result)
                // The confirmation toast is shown only after the server accepts the request.
                toastLiveData.value = AppUtils.getString(R.string.meeting_toast_mute_all)
            }
        })
    }

    fun refreshOfflinePage() {
        // The offline page reloads from the helper's last cursor; if there is none, nothing
        // happens.
        offlineDataHelper.lastJoinRecord?.let {
            loadOfflinePage(it)
        }
    }

    /**
     * Ids and models are built in the same order. After the server accepts, invitedLiveData is set
     * and the models are saved with the current time.
     */
    private fun invitePersons(persons: MutableList<PersonDetail>) {
        val userIds = mutableListOf<String>()
        val responseModels = mutableListOf<MeetingUserStatusModel>()
        for (person in persons) {
            userIds.add(person.wbUserId)
            responseModels.add(MeetingUserStatusModel.generate(person.wbUserId, person))
        }
        CallMeetingRequestUtils.inviteUsers(
            meetingCtoModel.getRoomId(),
            userIds,
            object : RequestCallback<String>(false) {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    invitedLiveData.value = true
                    LocalEventBus.saveInvitedPersons(
                        responseModels,
                        System.currentTimeMillis()
                    )
                }
            })
    }

    override fun socialAdapter() = socialViewModel

    override fun attendeeActionViewModelOverride() = attendeeActionViewModel

    /**
     * Otto dispatches by parameter type, so each onEvent handles one LocalEventBus event type and
     * forwards it to a LiveData or helper.
     */
    private inner class EventSubscriber {
        @Subscribe
        fun onEvent(event: LocalEventBus.ShareChangedEvent) {
            shareChangedLiveData.value = true
        }

        @Subscribe
        fun onEvent(event: LocalEventBus.ActiveApplyEvent) {
            onlineDataHelper.onActiveApply(event.applyInfo)
        }

        @Subscribe
        fun onEvent(event: LocalEventBus.LocalInviteEvent) {
            // Invitees are added to the offline list with the event's timestamp.
            offlineDataHelper.addInvited(event.invitees, event.timestamp)
        }

        @Subscribe
        fun onEvent(event: LocalEventBus.LocalMainDataEvent) {
            localMainDataLiveData.value = event
        }
    }

    companion object {
        /**
         * Page size used for every attendee list request except the mic-application list.
         */
        private const val QUERY_COUNT = 30
    }
}
