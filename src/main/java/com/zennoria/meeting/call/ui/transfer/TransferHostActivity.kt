/*
 * Shows a paged list of meeting members, lets the user pick one to become host, and hands the host
 * role over after a confirmation dialog. The view model pushes each assembled MeetingEvent page
 * into transferData. Each page goes to a DiffHelper, whose listener applies the diff through
 * LoadMoreAssist to the adapter. A load-more callback asks the view model for the next page. The
 * adapter's selection turns the confirm button on or off; confirming calls changeHost when the
 * screen was started with IS_QUIT true, and transferToUser otherwise.
 */
package com.zennoria.meeting.call.ui.transfer

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import app.core.AppGlobals
import app.util2.AppUtils

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.databinding.MeetingDialogVsTransferHostBinding
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity

import paging.DiffHelper

import loadmore.LoadMoreAssist

import attendeepage.MeetingEvent

class TransferHostActivity : ChildMeetingActivity<TransferHostViewModel, MeetingDialogVsTransferHostBinding>() {

    /**
     * Built lazily around the refresh layout and adapter; both diff results and load-more
     * callbacks go through it.
     */
    private val loadMoreAssist: LoadMoreAssist by lazy { LoadMoreAssist(mBinding.refreshLayout, transferHostAdapter) }
    /**
     * Defaults to false when the extra is absent, which sends the transfer down the transferToUser
     * path.
     */
    private val isQuit: Boolean by lazy { intent.getBooleanExtra("IS_QUIT", false) }

    private val transferHostAdapter by lazy {
        TransferHostAdapter(this, mutableListOf())
    }

    /**
     * Each diff result replaces the adapter list, records whether more pages exist, and then
     * closes the pending load-more state, including after the first page.
     */
    private val transferDiffResultHelper: DiffHelper by lazy {
        DiffHelper().apply {
            setOnDiffResultListener {
                loadMoreAssist.applyDiff(it.getList(), it.getDiffResult(), it.hasMore())
                loadMoreAssist.finishLoadMore()
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.meeting_dialog_vs_transfer_host

    override fun getContentBgRes(): Int = R.color.meeting_dialog_content_bg

    override fun getTitleRes(): Int = R.string.meeting_transfer_host_title

    override fun getViewModelClass(): Class<TransferHostViewModel> = TransferHostViewModel::class.java

    override fun bindView(inflated: View): MeetingDialogVsTransferHostBinding =
            MeetingDialogVsTransferHostBinding.bind(inflated)

    override fun onDestroy() {
        super.onDestroy()
        // Releases the diff helper only after the base class has torn down.
        transferDiffResultHelper.release()
    }

    override fun setupViews() {
        // 0 is View.VISIBLE; the button starts grey and unclickable until a member is selected.
        setRightButtonVisibility(0)
        setRightButtonText(R.string.btn_dialog_ok)
        getRightButton().setTextColor(ContextCompat.getColor(AppGlobals.getApplication(), R.color.fcu5))
        getRightButton().isClickable = false
        //全员成员Adapter
        transferHostAdapter.setOnSelectChangeListener {
            updateConfirmButton(it)
        }
        mBinding.recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.meeting_dp_54, R.dimen.meeting_dp_0)
                .colorResId(R.color.fcu3)
                .sizeResId(R.dimen.meeting_dp_divider).build()
        )
        mBinding.recyclerView.adapter = transferHostAdapter

        //列表数据
        mViewModel.transferData.observeData(this) {
            // Every emitted page, first or later, goes through the same diff path.
            submitPageData(it)
        }
        ClickUtils.setClickListener(getRightButton()) {
            showTransferDialog()
        }
        loadMoreAssist.setOnLoadMoreListener {
            loadMoreTransfers()
        }
        // Requested only after the observer above is registered, so the first page reaches the
        // list.
        mViewModel.askTransferData()
    }

    /**
     * true gives colour fcu6 and a clickable button; false restores the fcu5, unclickable state
     * set in setupViews.
     */
    private fun updateConfirmButton(enable: Boolean) {
        getRightButton().setTextColor(
            ContextCompat.getColor(
                AppGlobals.getApplication(),
                if (enable) R.color.fcu6 else R.color.fcu5
            )
        )
        getRightButton().isClickable = enable
    }

    private fun showTransferDialog() {
        val index = transferHostAdapter.getSelectedPosition()
        // -1 means nothing is selected, so no dialog is shown.
        if (index != -1) {
            // The cast expects every adapter item to be a MeetingUserStatusModel; the user is
            // captured now, before the dialog opens.
            val user = transferHostAdapter.getData()[index] as MeetingUserStatusModel
            MeetingDialogFragment.Builder().setTitle(AppUtils.getString(R.string.meeting_dialog_transfer_title))
                .setTip(AppUtils.getFormattedString(R.string.meeting_dialog_transfer_msg, mViewModel.getMeetingModel().getMeetingName()))
                .setOnRightClickListener {
                    doTransfer(user, it)
                }
                .create()
                .show(supportFragmentManager, MeetingDialogFragment.TAG)
        }
    }

    private fun doTransfer(user: MeetingUserStatusModel, dialog: MeetingDialogFragment) {
        // A true IS_QUIT changes the host by user id only; otherwise the transfer also passes the
        // person's name so the new host can be recorded locally.
        if (isQuit) {
            mViewModel.changeHost(user.getUserId())
        } else {
            mViewModel.transferToUser(user.getUserId(), user.getPersonName())
        }
    }

    private fun submitPageData(pageData: MeetingEvent) {
        transferDiffResultHelper.submit(pageData)
    }

    private fun loadMoreTransfers() {
        mViewModel.loadMoreTransfer()
    }

    companion object {
        /**
         * The only place that writes the IS_QUIT extra read by isQuit.
         */
        fun start(activity: Activity, isQuit: Boolean) {
            val intent = Intent(activity, TransferHostActivity::class.java)
            intent.putExtra("IS_QUIT", isQuit)
            activity.startActivity(intent)
        }
    }
}
