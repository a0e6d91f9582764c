/*
 * Checks the call room status when the app returns to the foreground. If it finds an audio room
 * other than the current one, it asks the push helper to show that room's info. The singleton
 * registers itself for foreground and background events on first use. A foreground event reaches
 * checkAndRequest only if it is not the first one, a user is logged in and no meeting is handling
 * the event. The first qualifying call builds one debounced stream and keeps its emitter. Later
 * events push true or false into that stream, and only a true that survives the one-second
 * debounce sends the status request.
 */
package com.zennoria.meeting.call.helper

import android.app.Activity
import android.text.TextUtils
import com.galvonex.meeting.common.request.RequestCallback
import com.galvonex.utils.AppLifecycleMonitor as AppForeBackgroundMonitor
import com.zennoria.meeting.call.request.CallMeetingRequestUtils
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.RoomStatusModel
import com.zennoria.meeting.call.unify.CallMeetingPushImpl
import res.MeetingStrings
import meetingstate.MeetingStateManager
import logging.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import account.AccountUtils as AccountHelper
import java.util.concurrent.TimeUnit

object PhoneCallHelper : AppForeBackgroundMonitor.Listener {
    private val TAG = PhoneCallHelper::class.java.simpleName

    /**
     * The room the user is already in; a status whose id equals it is not pushed again.
     */
    private var currentRoomId:String? = null

    /**
     * Makes the first foreground event after registration return early.
     */
    private var firstTime: Boolean = true

    init {
        AppForeBackgroundMonitor.getInstance().addListener(this)
        firstTime = true
    }

    /**
     * Set when the stream is subscribed and kept afterwards. While it is non-null, checkAndRequest
     * only emits into it and never builds another stream.
     */
    private var emitter: ObservableEmitter<Boolean>? = null
    /**
     * Prevents a second stream from being built while the first one is being created.
     */
    private var isRequesting = false

    /**
     * 前后台切换，是否请求数据
     */
    fun checkAndRequest(isOnForeground: Boolean) {
        Logger.log(
                TAG,
                "checkAndRequest : $isOnForeground"
        )

        // Background events, and foreground events that need no check, emit false. A false
        // replaces a pending true inside the debounce window, so no request is made.
        emitter?.let {
            if (isOnForeground) {
                if (isRequesting) {
                    return
                }
                if (MeetingStateManager.getInstance().shouldCheckCallRoom()) {
                    it.onNext(true)
                } else {
                    it.onNext(false)
                }
            } else {
                it.onNext(false)
            }
            return
        }

        if (isOnForeground && !isRequesting && MeetingStateManager.getInstance().shouldCheckCallRoom()) {
            Logger.log(
                    TAG,
                    "onForeground : Observable create"
            )
            isRequesting = true
            val observable = Observable.create<Boolean> { emitter ->
                this.emitter = emitter
                emitter.onNext(true)
                isRequesting = false
            }
            // debounce passes on only the last value after 1000 ms without a newer one. A quick
            // background and foreground pair therefore collapses into one decision.
            observable.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
                .debounce(1000, TimeUnit.MILLISECONDS).subscribe {
                if (it) {
                    realAskRoomStatus()
                }
            }
        }
    }

    private fun realAskRoomStatus() {
        Logger.log(
                TAG,
                "realAskCallRoomStatus : "
        )
        CallMeetingRequestUtils.requestRoomStatus(RoomStatusCallback())
    }

    override fun onBackground(activity: Activity?) {
        checkAndRequest(false)
    }

    override fun onForeground(activity: Activity?) {
        Logger.log(
                TAG,
                "onApplicationForeBackground : "
        )

        if (firstTime) {
            Logger.log(
                    TAG,
                    "onApplicationForeBackground: isFirstTime"
            )
            firstTime = false
            return
        }

        if(!AccountHelper.isLoggedIn()){
            Logger.log(
                    TAG,
                    "onApplicationForeBackground: no login"
            )
            return
        }

        if (MeetingStateManager.getInstance().isHandledByMeeting()) {
            Logger.log(
                    TAG,
                    "onApplicationForeBackground: meeting handler"
            )
            return
        }

        Logger.log(
                TAG,
                "onApplicationForeBackground: app"
        )
        checkAndRequest(true)
    }

    fun getCurrentRoomId(): String? {
        return PhoneCallHelper.currentRoomId
    }

    fun setCurrentRoomId(currentRoomId: String?) {
        PhoneCallHelper.currentRoomId = currentRoomId
    }

    /**
     * Reacts to each status result by deciding whether to push that room.
     */
    class RoomStatusCallback: RequestCallback<RoomStatusModel>(true){
        override fun onSuccess(data: RoomStatusModel) {
            super.onSuccess(data)
            // Only audio communication rooms are pushed, and only when their id differs from the
            // current room id, so the room the user is in is not reported again.
            if(MeetingCtoModel.isAudioCommunication(data.meetingType)){
                if(!TextUtils.equals(data.id, getCurrentRoomId())){
                    CallMeetingPushImpl().checkAndPushRoomInfo(
                        data.id,
                        data.creatorUserId,
                        MeetingStrings.meeting_title_phone,
                        data
                    )
                }
            }
        }

    }
}
