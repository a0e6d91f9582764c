/*
 * Loads the members who can receive the host role and sends the transfer or host-change request.
 * askTransferData zips the con-mike list with the first online page of 30. It stores both in the
 * user status cache and seeds TransferDataHelper with them plus the current user. The helper
 * reports each assembled page through its callback into transferData, which the activity observes.
 * loadMoreTransfer fetches later online pages by cursor and offset while the helper allows it.
 * Both transfer methods update MeetingHelper only in their success callbacks.
 */
package com.zennoria.meeting.call.ui.transfer

import android.annotation.SuppressLint
import android.app.Application

import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.StringCallback
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.CallMeetingRequestUtils
import com.zennoria.meeting.call.request.MeetingRequestCallback
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.MeetingUserStatusThread
import com.zennoria.meeting.call.ui.child.ChildMeetingPersonViewModel

import logging.Logger

import paging.TransferDataHelper

import attendeepage.MeetingEvent

import io.reactivex.Observable

import io.reactivex.android.schedulers.AndroidSchedulers

class TransferHostViewModel(application: Application) : ChildMeetingPersonViewModel(application) {
    private val tag = "TransferHostViewModel"
    /**
     * Holds the latest page event; every page, first or later, arrives here from the helper
     * callback.
     */
    val transferData = ThreadMutableLiveData<MeetingEvent>()

    private val transferDataHelper by lazy {
        // 30 is the page size, matching the size passed to the online list requests.
        TransferDataHelper(getMeetingModel(), 30).apply {
            setCallback(object : MeetingUserStatusThread.StatusCallback {
                override fun onResult(attendeePageData: MeetingEvent) {
                    transferData.value = attendeePageData
                    Logger.info(tag, "transfer:${attendeePageData.getDataList().size} ")

                }

            })
        }
    }

    /**
     * Con-mike users are cached with the flag true and online users with false before the helper
     * builds the first page. The empty string exists only to give the zip a value, and the
     * subscriber ignores it.
     */
    private fun mergeUserLists(conMikeListModel: MeetingUserStatusListModel, onlineListModel: MeetingUserStatusListModel): String {
        //先将联系人的列表设置到用户分组缓存
        getUserStatusCache().putUsers(conMikeListModel.getList(), true)
        getUserStatusCache().putUsers(onlineListModel.getList(), false)

        // The current user's entry is built from the person cache, so it relies on the putUsers
        // calls above having run.
        val detail = getUserStatusCache().getPersonCache().getPerson(MeetingHelper.getInstance().getCurrentUserId())
        val self = MeetingUserStatusModel.generate(MeetingHelper.getInstance().getCurrentUserId(), detail)

        transferDataHelper.setFirstPage(conMikeListModel.getList(), onlineListModel.getList(), self)
        return ""
    }

    @SuppressLint("CheckResult")
    fun askTransferData() {
        // Zip waits for both requests. If either fails, only the error is logged, and transferData
        // receives no first page.
        Observable.zip(
            CallMeetingRequestUtils.getConMikeList(getMeetingId()),
            CallMeetingRequestUtils.getOnlineList(getMeetingId(), 30)
        ) { conMikeListModel: MeetingUserStatusListModel, onlineListModel: MeetingUserStatusListModel ->
            mergeUserLists(conMikeListModel, onlineListModel)
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                Logger.info(tag, "askTransferData failed: ${it.message}")
            })
    }

    fun loadMoreTransfer() {
        // Nothing is requested once the helper reports no more pages, or when getNextPage returns
        // null.
        if (transferDataHelper.canLoadMore()) {
            transferDataHelper.getNextPage()?.apply {
                CallMeetingRequestUtils.loadMoreOnlineList(getMeetingId(), cursor, offset, 30)
                    .subscribe({
                        val olineListModel = it

                        //添加会控会议中人员信息
                        getUserStatusCache().addUsers(olineListModel.getList())

                        // Users are added to the cache before the page is appended, so the
                        // helper's next callback sees them cached.
                        transferDataHelper.addNextPage(olineListModel.getList())
                    }, {
                        Logger.info(this@TransferHostViewModel.tag, "loadMoreTransfer failed: ${it.message}")
                    })
            }

        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the paging helper together with the view model.
        transferDataHelper.release()
    }
    fun transferToUser(userId: String, userName: String) {
        // Uses the meeting id; on success the new host's id and name are stored in MeetingHelper.
        CallMeetingRequestUtils.transferHost(getMeetingId(), userId, object : MeetingRequestCallback() {
            override fun onSuccess() {
                super.onSuccess()
                MeetingHelper.getInstance().setHostInfo(userId, userName)
            }
        })
    }

    fun changeHost(newHostId: String) {
        // Unlike transferToUser, this request uses the room id. On success it clears the local
        // host state and marks a transfer as in progress, then commits.
        val s = MeetingHelper.getInstance().roomId
        CallMeetingRequestUtils.changeHost(s, newHostId, object : StringCallback(false) {
            override fun onSucceed(s: String) {
                super.onSucceed(s)
                MeetingHelper.getInstance().resetHostState()
                MeetingHelper.getInstance().setTransferring(true).commit()
            }
        })
    }
}
