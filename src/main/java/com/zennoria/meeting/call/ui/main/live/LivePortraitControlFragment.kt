/*
 * Drives the portrait overlay of a live meeting: the top bar, a comment list, host and audience
 * bottom bars, a comment input panel that follows the keyboard, and a side list of on-mike users.
 * onViewCreated fetches the shared MeetingViewModel first, because every init method reads it, and
 * then runs init methods that subscribe views to the view model's live data. Comment lists go
 * through CommentDiffHelper into commentList and CommentAdapter. On-mike user lists go through
 * ConMikeAdapterHelper into LiveConAdapter. Touches on the comment list record lastTouchTime,
 * which later decides whether new comments auto-scroll; control visibility and keyboard events
 * move panels with translation animations.
 */
package com.zennoria.meeting.call.ui.main.live

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitControlBinding
import com.zennoria.meeting.call.request.CommentCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.MeetingViewModel
import com.zennoria.meeting.call.ui.attendee.LiveAttendeeActivity
import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionDialogFragment
import com.zennoria.meeting.call.ui.main.BindingFragment
import com.zennoria.meeting.call.ui.main.live.comment.CommentAdapter
import com.zennoria.meeting.call.ui.main.live.comment.CommentDelegate
import com.zennoria.meeting.call.ui.widget.TapTouchListener
import commentdiff.CommentDiffHelper
import conmike.ConMikeAdapterHelper
import app.util2.DensityUtil
import logging.Logger
import mediacontrol.MediaControlBinder
import res.Dimens
import res.Drawables
import res.Strings
import resources.ResStrings
import statusbar.StatusBarUtil
import store.UserCountStore
import util.ShareData

/**
 * Portrait control layer inflated through BindingFragment; views are reached with rootBinding(),
 * so every method here is only usable while the view exists.
 */
class LivePortraitControlFragment : BindingFragment<MeetingFraLivePortraitControlBinding>() {

    companion object {
        fun newInstance(): LivePortraitControlFragment {
            return LivePortraitControlFragment()
        }
    }

    /**
     * Assigned in onViewCreated before any init method runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var meetingViewModel: MeetingViewModel
    /**
     * Both conMike fields are assigned in initConAdapter, so refreshConMikeList can only run after
     * that method has been called.
     */
    private lateinit var conMikeAdapterHelper: ConMikeAdapterHelper
    private lateinit var liveConAdapter: LiveConAdapter

    /**
     * stackFromEnd makes the comment list fill from the bottom, keeping the newest comment next to
     * the input bar.
     */
    private val layoutManager by lazy {
        LinearLayoutManager(hostActivity()).apply {
            stackFromEnd = true
        }
    }

    /**
     * Backing list shared by reference with CommentAdapter; it is replaced wholesale on each diff
     * result right before the updates are dispatched.
     */
    private val commentList = mutableListOf<CommentCtoModel>()

    /**
     * Created lazily on first use in bindListeners; hostActivity()!! throws if the fragment is
     * detached at that moment. A click on a commenter maps the model through the view model and
     * opens the attendee action dialog.
     */
    private val commentAdapter by lazy {
        CommentAdapter(hostActivity()!!, commentList, object : CommentDelegate.AttendeeDataListener {
            override fun onAttendeeClick(meetingUserStatusModel: MeetingUserStatusModel) {
                meetingViewModel.apply {
                    val meetingSubUserInfoModel = this.getMeetingUserStatusModel(meetingUserStatusModel)
                    val meetingAttendeeDialogFragment =
                        AttendeeActionDialogFragment.newInstance(meetingSubUserInfoModel)
                    meetingAttendeeDialogFragment.show(
                        fragmentManager!!,
                        "AttendeeActionDialogFragment"
                    )
                }
            }
        })
    }

    /**
     * Time in milliseconds of the last touch on the comment list. At 0 the elapsed time is far
     * above 5000, so auto-scroll stays on until the first touch.
     */
    private var lastTouchTime: Long = 0

    /**
     * Each diff result arrives in this callback, and release() in onDestroyView detaches the
     * helper together with the view.
     */
    private val commentDiffHelper by lazy {
        CommentDiffHelper().apply {
            setOnDiffResult { result ->
                // Follow new comments unless the user touched the list within the last 5s and is not at the bottom;
                // in that case only follow when the newest comment is the user's own.
                val scrollToNewest = if (result.list().isNullOrEmpty()) {
                    false
                } else if (System.currentTimeMillis() - lastTouchTime <= 5_000 && layoutManager.findLastCompletelyVisibleItemPosition() != commentList.size - 1) {
                    result.list().last().meetingUserStatusModel?.isMe ?: false
                } else {
                    true
                }

                // The list is swapped before dispatching so the adapter reads the new data when it
                // is notified of the changes.
                commentList.clear()
                commentList.addAll(result.list())
                result.diffResult().dispatchUpdatesTo(commentAdapter)

                if (scrollToNewest) {
                    // Jumps to the last index with no animation; with an empty list this is -1,
                    // but scrollToNewest is false in that case.
                    layoutManager.scrollToPosition(commentList.size - 1)
                }
            }
        }
    }

    /**
     * Builds the list to show and diffs it against the helper's current list. Outside sharing, the
     * local user (matched by userId) is dropped; while sharing, every entry is kept. Either way a
     * fresh ArrayList is passed, so the caller's list is not modified.
     */
    private fun refreshConMikeList(list: List<MeetingUserStatusModel>) {
        val allUserList: ArrayList<MeetingUserStatusModel>

        if (!UserCountStore.getInstance().isSharing()) {

            allUserList = arrayListOf()

            list.filter { it.userId != UserCountStore.getInstance().userId() }.forEach {
                allUserList.add(it)
            }

        } else {
            allUserList = ArrayList(list)
        }

        val result = conMikeAdapterHelper.diff(allUserList)
        result.dispatchUpdatesTo(liveConAdapter)
    }

    /**
     * Re-applies the latest known on-mike list, for example after the sharing state changes which
     * users are filtered; if no value has been posted yet, it does nothing.
     */
    private fun refreshCurrentConMikeList() {
        val value = meetingViewModel.liveDataModel().conMikeUsersData().value
        if (value != null) {
            refreshConMikeList(value)
        }
    }

    private fun hideRecyclerPanel() {
        // Slides the on-mike list 96 dp to the right, converted to pixels for the screen density;
        // showRecyclerPanel restores translation 0.
        rootBinding().conMikeRv.animate().translationX(DensityUtil.dp2px(context, 96F).toFloat()).start()
    }

    private fun showRecyclerPanel() {
        rootBinding().conMikeRv.animate().translationX(0F).start()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {

        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls; the
        // listener only records the touch time.
        rootBinding().commentRv.setOnTouchListener { _, _ ->
            lastTouchTime = System.currentTimeMillis()
            false
        }

        // A tap on the mask behind the input closes the keyboard and hides the input panel.
        ClickUtils.setOnClick(rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputMask) {
            ShareData.hideSoftInput(hostActivity())
            rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputPanel.visibility = View.INVISIBLE
        }

        ClickUtils.setOnClick(rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputBar) {

        }

        ClickUtils.setOnClick(rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputAction) {
            meetingViewModel.commentModel().sendLike()
        }

        ClickUtils.setOnClick(rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputSend) {
            val content = rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputEt.text.toString()
            // Whitespace-only text is not sent and the field is kept; other text is sent
            // untrimmed, and the field is then cleared.
            if (content.trim().isNotEmpty()) {
                meetingViewModel.commentModel().sendComment(content)
                rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputEt.setText("")
            }
        }

        rootBinding().commentRv.layoutManager = layoutManager

        rootBinding().commentRv.adapter = commentAdapter

        // Each posted comment list is handed to the diff helper, which computes changes and calls
        // the setOnDiffResult callback above.
        meetingViewModel.liveDataModel().commentListData().observeEntity(this, {
            commentDiffHelper.submit(it)
        })
    }


    /**
     * allUserList is one shared instance given to the adapter, the diff helper and the item click
     * listener, so all three see the same rows.
     */
    private fun initConAdapter() {
        val allUserList = arrayListOf<MeetingUserStatusModel>()
        liveConAdapter = LiveConAdapter(hostActivity()!!, allUserList)

        // Transparent spacing of v10_spacing_dz1 between items, and after the last one because of
        // showLastDivider.
        rootBinding().conMikeRv.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(hostActivity())
                .sizeResId(Dimens.v10_spacing_dz1).showLastDivider().colorResId(android.R.color.transparent).build()
        )
        rootBinding().conMikeRv.adapter = liveConAdapter
        conMikeAdapterHelper = ConMikeAdapterHelper(
            liveConAdapter,
            allUserList
        )

        // Three sources lead to a refresh: a new on-mike list, a meeting event (re-reads the
        // current list) and per-user volume or status updates applied in place.
        meetingViewModel.liveDataModel().conMikeUsersData().observe(viewLifecycleOwner, {
            refreshConMikeList(it)
        })
        meetingViewModel.liveDataModel().volumeData().observeEntity(this, {
            conMikeAdapterHelper.updateVolume(it)
        })
        meetingViewModel.liveDataModel().meetingEventData().observe(viewLifecycleOwner, {
            refreshCurrentConMikeList()
        })

        meetingViewModel.liveDataModel().userStatusData().observeEntity(this, {
            conMikeAdapterHelper.updateUserStatus(it)
        })

        meetingViewModel.liveDataModel().showVolumeData().observeEntity(this, {
            liveConAdapter.setShowVolume(it)
        })

        liveConAdapter.setOnItemClickListener(ConMikeItemListener(allUserList, this))
        // TapTouchListener only reports taps; a tap on the on-mike list is forwarded to the view
        // model.
        rootBinding().conMikeRv.setOnTouchListener(object : TapTouchListener() {
            override fun onTap(view: View) {
                meetingViewModel.onConMikeListTouched()
            }
        })
    }

    /**
     * Binds the shared media controls and host actions. The attendee button is set once now and
     * again on every host change.
     */
    private fun initTopAndComments() {
        MediaControlBinder.bind(
            meetingViewModel, this, null,
            rootBinding().hostActionLayout, rootBinding().micAction, rootBinding().micAction.rectProgressView,
            rootBinding().micAction.lyAction
        )
        updateAttendeeButton()
        meetingViewModel.liveDataModel().hostChangedData().observe(viewLifecycleOwner, {
            updateAttendeeButton()
        })

        // The same button has two roles: the host opens the attendee screen, while anyone else
        // disconnects from the live session.
        ClickUtils.setOnClick(rootBinding().attendeeAction) {
            if (meetingViewModel.isHost()) {
                LiveAttendeeActivity.start(hostActivity()!!)
            } else {
                meetingViewModel.liveActions().disconnect()
            }
        }

        ClickUtils.setOnClick(rootBinding().hostMoreAction) {
            LiveMoreDialogFragment.newInstance().show(
                fragmentManager!!,
                LiveMoreDialogFragment.fragmentTag()
            )
        }

        rootBinding().hostCommentLayout.bind(
            meetingViewModel,
            this,
            rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputEt
        )

        // Shows or hides the red dot on the attendee button; INVISIBLE keeps its layout space.
        meetingViewModel.liveDataModel().attendeeRedDotData().observe(
            viewLifecycleOwner,
            object : ThreadMutableLiveData.EntityObserver<Boolean>() {
                override fun onEntityChanged(any: Boolean) {
                    rootBinding().attendeeAction.pointView.visibility = if (any) View.VISIBLE else View.INVISIBLE
                }
            })
    }

    /**
     * Audience bar: a more-actions dialog, an apply toggle handled by the view model, and a
     * comment entry wired to the shared input field.
     */
    private fun initBottomLayout() {
        ClickUtils.setOnClick(rootBinding().audienceMoreAction) {
            LiveMoreDialogFragment.newInstance().show(
                fragmentManager!!,
                LiveMoreDialogFragment.fragmentTag()
            )
        }


        ClickUtils.setOnClick(rootBinding().applyAction.lyAction) {
            meetingViewModel.switchApply()
        }

        rootBinding().audienceCommentLayout.bind(
            meetingViewModel,
            this,
            rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputEt
        )
    }

    /**
     * Skipped while sharing, so a plain title cannot overwrite the share title set by
     * updateShareTitle.
     */
    private fun updateTitle(title: String) {
        if (!UserCountStore.getInstance().isSharing()) {
            rootBinding().topControl.setTitle(title)
        }
    }

    /**
     * Wraps the title in the file-share or screen-share template; if neither share type is active,
     * the title is left unchanged.
     */
    private fun updateShareTitle(title: String) {
        if (UserCountStore.getInstance().isShareFile()) {
            rootBinding().topControl.setTitle(
                ResStrings.format(Strings.meeting_share_file_format_title, title)
            )
        } else if (UserCountStore.getInstance().isShareScreen()) {
            rootBinding().topControl.setTitle(
                ResStrings.format(Strings.meeting_share_screen_format_title, title)
            )
        }
    }

    /**
     * Showing returns each view to translation 0 and alpha 1. Hiding moves each view past its own
     * edge: the top views up by their height, the bottom shadow down by its height, and the
     * content layout down by its height less 10 dp. stopShareTv moves up by top plus height so it
     * clears the parent's top edge.
     */
    private fun onTopBarVisibilityChanged(visibility: Boolean) {
        if (visibility) {
            rootBinding().topShadow.animate().translationY(0f).alpha(1f).start()
            rootBinding().bottomShadow.animate().translationY(0f).alpha(1f).start()
            rootBinding().topControl.animate().translationY(0f).alpha(1f).start()
            rootBinding().stopShareTv.animate().translationY(0f).alpha(1f).start()
            rootBinding().contentLayout.animate().translationY(0f).alpha(1f).start()
            showRecyclerPanel()
        } else {
            rootBinding().topControl.animate().translationY(-rootBinding().topControl.height.toFloat()).alpha(0f).start()
            rootBinding().stopShareTv.animate()
                .translationY((-rootBinding().stopShareTv.top - rootBinding().stopShareTv.height).toFloat()).alpha(0f)
                .start()
            rootBinding().contentLayout.animate()
                .translationY(rootBinding().contentLayout.height.toFloat() - DensityUtil.dp2px(context, 10f))
                .alpha(0f).start()
            hideRecyclerPanel()
            rootBinding().topShadow.animate().translationY(-rootBinding().topShadow.height.toFloat()).alpha(0f).start()
            rootBinding().bottomShadow.animate().translationY(rootBinding().bottomShadow.height.toFloat()).alpha(0f).start()

        }
    }

    /**
     * The icon and label match the click handler in initTopAndComments: attendee list for the
     * host, disconnect for others.
     */
    private fun updateAttendeeButton() {
        if (meetingViewModel.isHost()) {
            rootBinding().attendeeAction.apply {
                setImageResource(Drawables.team_linear)
                setText(Strings.meeting_function_attendee)
            }
        } else {
            rootBinding().attendeeAction.apply {
                setImageResource(Drawables.meeting_handoff_linear)
                setText(Strings.meeting_live_disconnect)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        commentDiffHelper.release()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        meetingViewModel = MeetingViewModel.get(hostActivity())
        // From API 23 on, pads the top bar by the status bar height so its controls sit below the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootBinding().topControl.setPadding(0, StatusBarUtil.getStatusBarHeight(hostActivity()), 0, 0)
        }
        rootBinding().topControl.setBackgroundResource(android.R.color.transparent)
        rootBinding().topControl.bind(meetingViewModel, this, true)

        // All four init methods need meetingViewModel, which is assigned just above.
        initTopAndComments()
        initBottomLayout()
        initConAdapter()
        bindListeners()

        rootBinding().topControl.setLiveStyle()
        // Hidden until shareStateData reports a state that is valid and not normal.
        rootBinding().stopShareTv.visibility = View.GONE
        ClickUtils.setOnClick(rootBinding().stopShareTv) {
            meetingViewModel.liveActions().stopShare()
        }

        // The local on-mike state decides which bottom bar is shown; only the audience bar
        // reflects the apply state.
        meetingViewModel.liveDataModel().applyStateData().observe(viewLifecycleOwner, {
            val isFahRelease = meetingViewModel.selfStatus().isOnMike()
            if (isFahRelease) {
                rootBinding().hostBottomLayout.visibility = View.VISIBLE
                rootBinding().audienceBottomLayout.visibility = View.GONE
            } else {
                rootBinding().hostBottomLayout.visibility = View.GONE
                rootBinding().audienceBottomLayout.visibility = View.VISIBLE
                // state 3: an apply is pending and can be cancelled
                val isSpeaking = it == 3
                rootBinding().applyAction.isSelected = isSpeaking
                rootBinding().applyAction.setText(if (isSpeaking) Strings.meeting_audio_bottom_cancel_apply else Strings.meeting_audio_bottom_apply)
            }
        })

        meetingViewModel.liveDataModel().titleData().observeEntity(this, {
            updateTitle(it)
        })
        meetingViewModel.liveDataModel().shareTitleData().observeEntity(this, {
            updateShareTitle(it)
        })
        meetingViewModel.liveDataModel().shareStateData().observe(viewLifecycleOwner, {
            // Invalid share states are ignored completely, including the on-mike refresh.
            if (it.isValid()) {
                rootBinding().topControl.setNormalView(it.isNormal())
                if (it.isNormal()) {
                    rootBinding().stopShareTv.visibility = View.GONE
                    rootBinding().topControl.setTitle(meetingViewModel.title)
                } else {
                    // The state is captured on arrival; the rotate button re-posts that captured
                    // state with the current orientation from the config model.
                    val nextState = it.snapshot()
                    rootBinding().topControl.ivRotate.setOnClickListener {
                        meetingViewModel.liveDataModel().shareStateData().setValue(nextState.withOrientation(meetingViewModel.configModel().orientation()))
                    }
                    // The stop-share button is shown only to the host or the user who is sharing;
                    // its label depends on whether a file is being shared.
                    rootBinding().stopShareTv.visibility =
                        if (meetingViewModel.isHost() || UserCountStore.getInstance().isSharer()) View.VISIBLE
                        else View.GONE
                    rootBinding().stopShareTv.setText(if (UserCountStore.getInstance().isShareFile()) Strings.meeting_share_stop_file else Strings.meeting_share_stop_screen)
                }
                // Sharing changes whether the local user is filtered out in refreshConMikeList, so
                // the list is rebuilt.
                refreshCurrentConMikeList()
            }
        })
        meetingViewModel.liveDataModel().meetingEventData().observeEntity(this, {
            refreshCurrentConMikeList()
        })

        meetingViewModel.liveDataModel().keyboardData().observe(viewLifecycleOwner, { keyboardChanged ->
            Logger.info("keyBoardLiveData", ":${keyboardChanged.first},${keyboardChanged.second} ")
            // first is treated as the keyboard height and second as a shown flag; !! throws if
            // either is null. The panel opens only when the height is non-zero and the flag is
            // true.
            if (keyboardChanged.first!!.toInt() != 0 && keyboardChanged.second!!) {
                rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputPanel.apply {
                    visibility = View.VISIBLE
                    translationY = -keyboardChanged.first.toFloat()
                }
                rootBinding().commentRv.apply {
                    // Lifts the comment list to just above the input bar. Example: content 1000,
                    // list 400, keyboard 300, bar 100, spacing 20 gives 1000-400-300-100-20 = 180.
                    val commentTranslation =
                        (
                                rootBinding().contentLayout.height -
                                        this.height -
                                        keyboardChanged.first -
                                        rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputBar.height -
                                        this@LivePortraitControlFragment.resources.getDimension(Dimens.v10_spacing_dz3)
                                ).toFloat()
                    this.translationY = commentTranslation
                }
                // The on-mike list slides away while typing and returns when the keyboard closes.
                hideRecyclerPanel()
            } else {
                rootBinding().meetingFraLivePortraitInput.meetingFraLivePortraitInputPanel.apply {
                    visibility = View.INVISIBLE
                    translationY = 0f
                }
                rootBinding().commentRv.apply {
                    translationY = 0f
                }
                showRecyclerPanel()
            }
        })
        // The stored visibility is cleared before subscribing; each later value then animates the
        // bars in or out.
        meetingViewModel.liveDataModel().controlVisibleData().clearValue()
        meetingViewModel.liveDataModel().controlVisibleData().observeEntity(this, {
            onTopBarVisibilityChanged(it)
        })

        ClickUtils.setOnClick(rootBinding().contentLayout) {

        }
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned root view to the
     * container itself.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): MeetingFraLivePortraitControlBinding {
        return MeetingFraLivePortraitControlBinding.inflate(inflater, container, false)
    }
}
