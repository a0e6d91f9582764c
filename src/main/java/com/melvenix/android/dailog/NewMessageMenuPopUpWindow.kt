/*
 * Builds a popup of shortcut actions for the message screen and sends each tapped row to a scan,
 * session, invite, office, focus-push or app-launch action. Three app-linked rows are shown or
 * hidden from a string set stored in AppPrefs under IM_PLUS_VISIBLE_APP. Construction first
 * applies the stored set, then, for a FragmentActivity context, starts a coroutine that gathers
 * candidate ids, asks IntentRouter which are purchased and hands the result to checkUpdateVisible.
 * That method rewrites the stored set and reapplies visibility only when the set changed, and
 * dismiss cancels the coroutine.
 */
package com.melvenix.android.dailog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import coloreggs.ColorEggsConfig
import com.melvenix.android.data.prefs.TeamGrayHelper
import com.ktexpands.resize
import com.sjyl.yzj.R
import com.galvonex.contact.CommonInviteActivity
import com.galvonex.meeting.tencent.TencentMeetingHelper
import com.galvonex.newappcenter.request.IntentRouter
import com.galvonex.scan.CameraFetureBizActivity
import com.galvonex.utils.CreateSessionHelper
import com.galvonex.web.ui.LightAppUIHelper
import focuspush.FocusPushManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import office.OfficeAppChecker
import app.prefs.AppPrefs
import result.ApiResult
import textutil.TextChecks
import analytics.ErrorLogger
import app.util2.AppUtils
import java.util.Locale

class NewMessageMenuPopUpWindow(context: Context, width: Int, height: Int) : PopupWindow(context),
    View.OnClickListener {

    /**
     * Holds the purchased-app lookup so dismiss can cancel it; stays null when the context is not
     * a FragmentActivity.
     */
    private var initJob: Job? = null

    private val context = context
    /**
     * Receives clicks on the focus-push row; while null, that click only closes the popup.
     */
    private var listener: NonDisturbListener? = null
    private val nonDisturbView: View
    private val divider: View
    /**
     * Links each app id to its menu row; these ids are filtered, sent to fetchPurchasedApps and
     * compared with the stored set.
     */
    private val appIdViewPairs: List<Pair<String, View>>
    private val contentContainer: ViewGroup

    init {
        // Together with the background drawable set below, outside touches close the popup.
        this.isFocusable = true
        this.isTouchable = true
        this.isOutsideTouchable = true

        //设置弹出窗体的宽和高
        this.width = width
        this.height = height

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(context.resources.getDrawable(R.color.transparent))

        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.newmessage_layout_menu, null)
        contentView = view
        // The focus-push row reads "exit" or "enter" depending on the current FocusPushManager
        // state.
        val enableFocusPush = FocusPushManager.getInstance().isFocusPushOn
        val llNonDisturb = view.findViewById<ImMsgMenuItem>(R.id.ll_non_disturb)
        llNonDisturb.setText(if (enableFocusPush) R.string.exit_focus_push else R.string.focus_push_mode)
        view.findViewById<View>(R.id.ll_saoyisao).setOnClickListener(this)
        view.findViewById<View>(R.id.create_session).setOnClickListener(this)
        view.findViewById<View>(R.id.ll_invite).setOnClickListener(this)
        view.findViewById<View>(R.id.ll_send2computer).setOnClickListener(this)
        nonDisturbView = view.findViewById<View>(R.id.ll_non_disturb).apply {
            setOnClickListener(this@NewMessageMenuPopUpWindow)
        }
        divider = view.findViewById(R.id.msg_layout_menu_divider)
        val meeting = view.findViewById<View>(R.id.msg_layout_menu_create_meeting)
        meeting.setOnClickListener(this)
        val tMeeting = view.findViewById<View>(R.id.msg_layout_menu_create_tencent_meeting)
        tMeeting.setOnClickListener(this)
        val approval = view.findViewById<View>(R.id.msg_layout_menu_create_approval)
        approval.setOnClickListener(this)
        appIdViewPairs = listOf(
            "10619" to meeting,
            "101091017" to tMeeting,
            "10104" to approval
        )
        contentContainer = view.findViewById(R.id.msg_menu_content_container)
        // The invite row keeps its click listener and gets a title but starts hidden.
        view.findViewById<ImMsgMenuItem>(R.id.ll_invite).apply {
            visibility = View.GONE
            setText(R.string.titlebar_popupwinodw_item_invente)
        }
        view.findViewById<View>(R.id.ll_send2computer).visibility = View.VISIBLE

        // Applies the last stored set at once so the menu is usable before the lookup finishes.
        updateVisible()

        if (context is FragmentActivity) {
            initJob = context.lifecycleScope.launch {
                val ids = mutableSetOf<String>()
                // Filtering runs on the IO dispatcher; ids ends up holding only ids that passed
                // addIfVisible.
                withContext(Dispatchers.IO) {
                    appIdViewPairs.forEach { pair ->
                        addIfVisible(pair.first, ids)
                    }
                }
                // With no candidates an empty set is passed on, which clears a non-empty stored
                // set and hides every app row.
                if (ids.isEmpty()) {
                    checkUpdateVisible(emptySet())
                    return@launch
                }
                val stringBuilder = StringBuilder()
                ids.forEach {
                    stringBuilder.append(it).append(",")
                }
                // Joins ids with commas and drops the trailing one, e.g. {"10619","10104"} becomes
                // "10619,10104".
                val idsStr = stringBuilder.removeSuffix(",").toString()
                Logger.info(TAG, "init : appIdsStr=$idsStr")
                val data = IntentRouter.getInstance().fetchPurchasedApps(idsStr)
                when (data) {
                    is ApiResult.Success -> {
                        val list = data.data
                        Logger.info(TAG, "init purchasedApp success : $list")
                        // On success the returned ids replace the candidate set.
                        checkUpdateVisible(list.toSet())
                    }
                    is ApiResult.Failure<*> -> {
                        val result = data.throwable
                        Logger.info(TAG, "init purchasedApp fail: $ids")
                        // On failure only candidates already stored are kept, so a failed lookup
                        // can hide rows but never reveal new ones; stored {"10619","10104"} and
                        // ids {"101091017","10104"} give {"10104"}.
                        val set = AppPrefs.getInstance()
                            .getStringSet(IM_PLUS_VISIBLE_APP)
                            ?: mutableSetOf<String>()
                        // keep only ids that were visible before
                        ids.removeAll {
                            !set.contains(it)
                        }
                        checkUpdateVisible(ids)
                    }
                }
            }
        }
    }

    /**
     * Saves idsSet only when it differs from the stored set: both empty does nothing, an empty old
     * set or a size change saves, and equal sizes with containsAll means equal sets. Example: old
     * {"10619"}, new {"10104"} has equal size but fails containsAll, so it is saved.
     */
    private fun checkUpdateVisible(idsSet: Set<String>) {
        val appSet = AppPrefs.getInstance()
            .getStringSet(IM_PLUS_VISIBLE_APP)
        Logger.info(TAG, "checkUpdateVisible : oldSet=$appSet,newSet=$idsSet")
        if (appSet == null || appSet.isEmpty()) {
            if (idsSet.isEmpty()) {
                Logger.info(TAG, "checkUpdateVisible : all is empty")
                return
            }
            Logger.info(TAG, "checkUpdateVisible : old empty,new size = ${idsSet.size}")
            saveVisibleApps(idsSet)
            return
        }
        if (appSet.size != idsSet.size) {
            Logger.info(TAG, "checkUpdateVisible : different size")
            saveVisibleApps(idsSet)
            return
        }
        if (idsSet.containsAll(appSet)) {
            Logger.info(TAG, "checkUpdateVisible : containsAll")
            return
        }
        Logger.info(TAG, "checkUpdateVisible : same size,no contains")
        saveVisibleApps(idsSet)
    }

    /**
     * Drops "10619" when the "hideMeetingRoom" gray flag is 1, and drops blank ids.
     */
    private fun addIfVisible(id: String, ids: MutableSet<String>) {
        if (TeamGrayHelper.getInt("hideMeetingRoom") == 1) {
            if (TextUtils.equals(id, "10619")) {
                return
            }
        }
        if (!TextChecks.isBlank(
                id,
                true
            )
        ) {
            ids.add(id)
        }
    }

    /**
     * Visible rows are given WRAP_CONTENT through resize before the new set is stored, then
     * updateVisible reapplies visibility and schedules resizeChildren.
     */
    private fun saveVisibleApps(ids: Set<String>) {
        contentContainer.children.forEach {
            if (it.visibility == View.VISIBLE) {
                it.resize(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        AppPrefs.getInstance()
            .putStringSet(IM_PLUS_VISIBLE_APP, ids)
        updateVisible()
    }

    private fun updateVisible() {
        Logger.info(TAG, "updateVisible : ")
        val visiblePlusApps = AppPrefs.getInstance()
            .getStringSet(IM_PLUS_VISIBLE_APP)
        // A null set leaves the rows as inflated; an empty set hides the divider and all three app
        // rows.
        if (visiblePlusApps != null) {
            if (visiblePlusApps.isEmpty()) {
                divider.visibility = View.GONE
                appIdViewPairs.forEach {
                    it.second.visibility = View.GONE
                }
            } else {
                divider.visibility = View.VISIBLE
                var isTop = false
                // For a non-empty set the divider shows and each row is visible only if its id is
                // in the set.
                appIdViewPairs.reversed().forEach {
                    if (visiblePlusApps.contains(it.first)) {
                        it.second.visibility = View.VISIBLE
                        if (!isTop) {
                            isTop = true
                        }
                    } else {
                        it.second.visibility = View.GONE
                    }
                }
            }
        }
        // Posted so resizeChildren runs after layout, when the container width is known.
        contentContainer.post {
            resizeChildren()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling stops a pending lookup from writing prefs or changing views after the popup
        // has closed.
        initJob?.cancel()
    }

    override fun onClick(v: View) {
        // The popup closes first; the analytics step is wrapped in try so a failure there cannot
        // block the action below.
        dismiss()
        try {
            if (v is ImMsgMenuItem && v.tResId > 0) {
                // The title is resolved in the zh locale so the logged label is the same whatever
                // the UI language.
                val title = AppUtils.getLocalizedString(Locale("zh"), v.tResId)
                title?.let {
                    ErrorLogger.log(
                        MAIN_SHORTCUT_POP,
                        it
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        when (v.id) {
            // This branch and the create_session and send-to-computer branches cast context to
            // Activity, so they need an Activity context.
            R.id.ll_saoyisao -> CameraFetureBizActivity.start(context as Activity)

            R.id.create_session -> CreateSessionHelper.openCreateSession(
                context as Activity,
                true,
                false,
                true, true, true
            )

            R.id.ll_invite -> {
                context.startActivity(
                    Intent(context, CommonInviteActivity::class.java)
                )
            }
            R.id.ll_send2computer -> OfficeAppChecker.check(context as Activity)
            // Focus-push toggling is delegated entirely to the listener.
            R.id.ll_non_disturb -> listener?.onNonDisturbClick()
            R.id.msg_layout_menu_create_meeting -> {
                // Opens the "10619" app at its URL prefix plus "/mywork/creator".
                LightAppUIHelper.goToApp(
                    context,
                    ColorEggsConfig.getAppId("10619"),
                    AppUtils.getString2(R.string.titlebar_popupwinodw_item_create_meeting),
                    ColorEggsConfig.getAppUrlPrefix("10619") + "/mywork/creator"
                )
            }
            R.id.msg_layout_menu_create_tencent_meeting -> {
                // Without a FragmentActivity context this row only closes the popup.
                if (context is FragmentActivity) {
                    TencentMeetingHelper.start(context)
                }
            }
            R.id.msg_layout_menu_create_approval -> {
                // Opens the "10104" app at its URL prefix plus "/cloudflow-mobile/apply".
                LightAppUIHelper.goToApp(
                    context,
                    ColorEggsConfig.getAppId("10104"),
                    AppUtils.getString2(R.string.titlebar_popupwinodw_item_create_approval),
                    ColorEggsConfig.getAppUrlPrefix("10104") + "/cloudflow-mobile/apply"
                )
            }
        }
    }

    fun setListener(listener: NonDisturbListener?) {
        this.listener = listener
    }

    private fun resizeChildren() {
        // Before layout the width is 0, so resizing is skipped instead of passing a zero width.
        if (contentContainer.width > 0) {
            contentContainer.children.forEach {
                if (it.visibility == View.VISIBLE) {
                    it.resize(contentContainer.width)
                }
            }
        }
    }

    /**
     * Implemented by the host to react to the focus-push row.
     */
    interface NonDisturbListener {
        fun onNonDisturbClick()
    }

    companion object {
        private val TAG = NewMessageMenuPopUpWindow::class.java.simpleName
        /**
         * Prefs key shared by checkUpdateVisible, saveVisibleApps, updateVisible and the failure
         * fallback, so the stored set outlives each popup.
         */
        private const val IM_PLUS_VISIBLE_APP = "im_plus_app_visible"
        private const val MAIN_SHORTCUT_POP = "main_shortcut_pop"
    }
}
