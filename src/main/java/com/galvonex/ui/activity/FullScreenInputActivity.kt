/*
 * Full-screen message composer that runs in one of two modes read from the launch intent: mode 0
 * composes a message and hands the text, mark blocks and reply target back to the caller as an
 * activity result, while mode 1 edits an existing message and submits the change to the server
 * itself. Text and marks come from the intent on a fresh launch or from the saved bundle on
 * recreation. They are shown through setTextWithMarks, and MarkTextUtils keeps markBlocks in step
 * with the editor through the Callback getters and setters. In send mode the draft is loaded and
 * written on the ThreadPool executor, and the results are posted back to the UI thread. Every
 * close path goes through finishInput, which does nothing while isFinishing is set.
 */
package com.galvonex.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope

import com.melvenix.android.dao.XTMessageDataHelper
import com.melvenix.android.domain.KdFileInfo
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.SendMessageItem
import com.sjyl.yzj.R
import com.galvonex.group.at.AtMemberActivity
import com.galvonex.im.MarkBlock
import com.galvonex.im.MarkTextUtils
import com.galvonex.im.chat.full.SelectionEditHelper
import com.galvonex.im.chat.ui.ChatActivity
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.JSONRequest
import com.galvonex.request.SendShareLocalFileRequest
import com.galvonex.utils.AtTextHelper
import com.galvonex.utils.JsonUtils

import app.util2.AppUtils
import app.util2.CommonUtils
import app.util2.DensityUtil
import app.util2.LoadingDialogHelper
import app.util2.ToastUtils

import statusbar.StatusBarUtil
import logging.Logger
import media.MediaBlockConverter
import biz.IntentRouter
import picker.ImagePicker
import executor.ThreadPool

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import java.util.Collections
import java.util.Locale

/**
 * Implements MarkTextUtils.Callback, so MarkTextUtils reads and replaces this activity's
 * markBlocks, participants and mention map through the overrides below instead of holding its own
 * copies.
 */
class FullScreenInputActivity : ChatSlideUpDownActivity(), MarkTextUtils.Callback {

    companion object {
        private val logTag = FullScreenInputActivity::class.java.simpleName

        /**
         * Builds a send-mode intent: no "mode" extra is written, so mode reads its default of 0;
         * selection is the caret to restore and is applied only when it lies within 0..content
         * length.
         */
        @JvmStatic
        fun createIntent(
            context: Context?, groupId: String?, groupType: Int, canAtAll: Boolean,
            text: String?, markBlocks: ArrayList<MarkBlock>?, replySendMessage: SendMessageItem?, selection: Int
        ): Intent = android.content.Intent(context, FullScreenInputActivity::class.java).apply {
            putExtra("groupId", groupId)
            putExtra("groupType", groupType)
            putExtra("canAtAll", canAtAll)
            putExtra("content", text)
            putParcelableArrayListExtra("markBlocks", markBlocks)
            putExtra("replySendMessage", replySendMessage)
            putExtra("selection", selection)
        }

        /**
         * Builds an edit-mode intent with mode 1; groupType is not written, so it reads -1, which
         * hides the @ button and makes onClickAt return at once.
         */
        @JvmStatic
        fun createEditIntent(
            context: Context?, groupId: String?, msgId: String?, text: String?, markBlocks: ArrayList<MarkBlock>?
        ): Intent = android.content.Intent(context, FullScreenInputActivity::class.java).apply {
            putExtra("mode", 1)
            putExtra("groupId", groupId)
            putExtra("msgId", msgId)
            putExtra("content", text)
            putParcelableArrayListExtra("markBlocks", markBlocks)
        }
    }

    // --- Intent 参数 ---
    private val groupId by lazy { intent.getStringExtra("groupId") }
    /**
     * Present only in intents from createEditIntent, so it is null in send mode, and only
     * sendEditMessage reads it.
     */
    private val msgId by lazy { intent.getStringExtra("msgId") }
    private val groupType by lazy { intent.getIntExtra("groupType", -1) }
    private val canAtAll by lazy { intent.getBooleanExtra("canAtAll", false) }
    /**
     * 0 means send and 1 means edit; for any other value onClickSend does nothing.
     */
    private val mode by lazy { intent.getIntExtra("mode", 0) }

    /** 是否显示@按钮（发送模式且 groupType 为 2） */
    private val showAtButton by lazy { mode == 0 && groupType == 2 }

    // --- UI 控件 ---
    private val sendButton: TextView by lazy { findViewById(R.id.v_send) }
    /**
     * Lazy lookups, first touched by updateReplyBar at the end of onCreate, after super.onCreate
     * has run.
     */
    private val replyMsgBar: ViewGroup by lazy { findViewById(R.id.reply_msg_bar) }
    private val replyMsgText: TextView by lazy { findViewById(R.id.tv_reply_msg) }

    // --- 业务状态 ---
    private var isFinishing = false
    /**
     * Reply target; it is cleared by the remove button, kept across recreation through the bundle,
     * and put into every result Intent.
     */
    private var replyMessage: SendMessageItem? = null
    /**
     * Style, @ and image ranges over the editor text; AtBlockGuardWatcher sorts this list in
     * place, so whenever it holds blocks it must be a mutable list.
     */
    private var markBlocks: List<MarkBlock>? = null
    // @ 相关
    private var atPersons: List<PersonDetail>? = null
    /**
     * Written on an executor thread by loadAtMemberMap and read through getMentionMap.
     */
    private var atMemberMap: Map<String, String>? = null
    // 编辑模式原始 Mark 数据（用于未修改判断）
    private var originalMarks: JSONArray? = null
    // 文字助手（加粗状态追踪）
    private var textHelper: MarkTextUtils.TextHelper? = null

    /**
     * Kept as a field so AtBlockGuardWatcher can disable it while it reverts an edit.
     */
    private val textWatcher = EditTextWatcher()

    // 选区变化时同步加粗按钮状态
    private val selectionHelper = SelectionEditHelper(this, object : SelectionEditHelper.SelectionListener {
        // With a range selected, the tint shows whether the whole range is bold; with only a
        // caret, it shows textHelper's current bold state instead.
        override fun onSelected(isAllBold: Boolean, start: Int, end: Int) {
            Logger.info(logTag, "onSelected: isAllBold=$isAllBold,start=$start,end=$end")
            if (start != end) {
                updateBoldTint(isAllBold)
            } else {
                textHelper?.let { updateBoldTint(it.isBoldEnabled()) }
            }
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
        // Top margin is the window's top inset plus the status bar height, e.g. 24 px + 24 px
        // gives 48 px.
        ViewCompat.setOnApplyWindowInsetsListener(slideContainer) { v, insets ->
            slideContainer.setTopMargin(insets.systemWindowInsetTop + statusBarHeight)
            insets
        }

        // --- 恢复状态 ---
        var input: String? = null
        // On a fresh launch everything comes from the intent; on recreation input stays null, so
        // the text-restore and draft-load steps below are skipped.
        if (savedInstanceState == null) {
            replyMessage = intent.getSerializableExtra("replySendMessage") as SendMessageItem?
            input = intent.getStringExtra("content")
            markBlocks = intent.getParcelableArrayListExtra("markBlocks")
        } else {
            replyMessage = savedInstanceState.getSerializable("replySendMessage") as SendMessageItem?
            markBlocks = savedInstanceState.getParcelableArrayList("markBlocks")
        }
        // Runs on both paths, before any of the blocks are applied to the editor.
        MarkTextUtils.prepareMarkBlocks(markBlocks)

        // --- 初始化 UI ---
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        val flAt = findViewById<View>(R.id.fl_at)
        // Stays disabled until EditTextWatcher sees non-empty text.
        sendButton.isEnabled = false
        flAt.visibility = if (showAtButton) View.VISIBLE else View.GONE

        // --- 模式差异化 UI ---
        if (mode == 1) {
            tvTitle.setText(R.string.edit_message)
            ivClose.setImageResource(R.drawable.another_common_close)
            sendButton.setText(R.string.confirm)
            originalMarks = MarkTextUtils.toJsonArray(markBlocks)
        }

        // --- 绑定 Watcher ---
        if (mode == 1) {
            et.addTextChangedListener(AtBlockGuardWatcher())
        }
        et.addTextChangedListener(textWatcher)
        selectionHelper.attach(this, et)

        // --- 图片按钮 ---
        findViewById<View>(R.id.act_full_input_image).setOnClickListener {
            // Image picking needs the network; request code 2 is handled in onActivityResult.
            if (!CommonUtils.isNetworkAvailable()) {
                ToastUtils.show(R.string.toast_57)
                return@setOnClickListener
            }
            ImagePicker.with(this)
                .setMode(0)
                .setShowOrigin(true)
                .startForResult(2)
        }

        // --- 回复条 ---
        findViewById<View>(R.id.iv_remove_reply).setOnClickListener {
            // Clearing the reply refreshes the mark spans before the bar is hidden.
            replyMessage = null
            MarkTextUtils.refreshMarkSpans(et, markBlocks)
            updateReplyBar()
        }

        // --- 恢复输入（首度进入时） ---
        if (savedInstanceState == null && !TextUtils.isEmpty(input)) {
            setTextWithMarks(input, markBlocks)
            val selection = intent.getIntExtra("selection", -1)
            if (selection in 0..input!!.length) {
                et.setSelection(selection)
            }
        }

        // --- TextHelper ---
        textHelper = MarkTextUtils.createTextHelper(et, this)

        // --- 发送模式恢复群草稿 ---
        if (mode == 0
            && savedInstanceState == null
            && !TextUtils.isEmpty(groupId)
            && TextUtils.isEmpty(input)) {
            ThreadPool.getExecutor().submit { loadGroupSummary() }
            if (groupType == 2) {
                ThreadPool.getExecutor().execute { loadAtMemberMap() }
            }
        }

        updateReplyBar()
    }

    /**
     * Canceled results or results without data return early, so the toolbar is re-shown only after
     * an OK result from the @ picker (code 1) or the image picker (code 2).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            1 -> {
                MarkTextUtils.handleAtResult(et, this, data)
            }
            2 -> {
                val isOriginal = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false)
                // Unchecked cast of the picker's serializable extra to a media list.
                val mediaList: List<BMediaFile> = AppUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
                sendImagesFromPick(isOriginal, mediaList)
            }
        }
        // 延迟显示工具栏
        et.postDelayed({ showToolBar() }, 200L)
    }

    /**
     * When the selection state is -1 or 1, only the tint is set from that state; any other value
     * toggles textHelper's bold and tints from the state it returns.
     */
    override fun onClickBold(view: View) {
        super.onClickBold(view)
        val selectedBoldType = selectionHelper.getSelectionBoldState()
        when (selectedBoldType) {
            -1 -> updateBoldTint(false)
            1 -> updateBoldTint(true)
            else -> {
                val boldEnable = textHelper!!.toggleBold()
                updateBoldTint(boldEnable)
            }
        }

    }

    fun onClickAt(v: View?) {
        // Uses the same request code 1 as the typed-@ path, so both are handled by
        // MarkTextUtils.handleAtResult.
        if (groupType != 2) return
        startActivityForResult(AtMemberActivity.createIntent(this@FullScreenInputActivity, groupId), 1)
    }

    /**
     * Returns the caret, the close flag and the reply to the caller; with the keyboard up, it is
     * hidden first and finishing waits 100 ms, and imeShow is then true only if the editor has
     * text.
     */
    fun onClickClose(v: View?) {
        // 关闭全屏输入时，保存光标位置
        val data = android.content.Intent().also {
            it.putExtra("selection", et.selectionEnd)
            it.putExtra("close", true)
            it.putExtra("replySendMessage", replyMessage)
        }
        if (isImeShown) {
            hideKeyboard()
            Handler(Looper.getMainLooper()).postDelayed({
                val hasContent = et.text?.isNotEmpty() == true
                data.putExtra("imeShow", hasContent)
                setResult(Activity.RESULT_OK, data)
                finishInput()
            }, 100L)
        } else {
            data.putExtra("imeShow", false)
            setResult(Activity.RESULT_OK, data)
            finishInput()
        }
    }

    fun onClickSend(v: View?) {
        when (mode) {
            0 -> sendTextResult()
            1 -> editMessage()
        }
    }

    /**
     * In send mode the draft is written on every pause, including when the page is being left.
     */
    override fun onPause() {
        super.onPause()
        if (mode == 0) {
            ThreadPool.getExecutor().execute { saveDraft() }
        }
    }

    /**
     * 恢复状态期间暂时移除 TextHelper 的监听
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // textHelper is detached while super restores the view state and is attached again right
        // after, so it does not handle the restored text.
        r@ run {
            et.removeTextChangedListener(textHelper)
        }
        super.onRestoreInstanceState(savedInstanceState)
        // 恢复后立即加回来
        et.addTextChangedListener(textHelper)
    }

    /**
     * The blocks are copied into an ArrayList for the bundle; null fields are not written, so on
     * restore they read back as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        markBlocks?.let { outState.putParcelableArrayList("markBlocks", ArrayList(it)) }
        replyMessage?.let { outState.putSerializable("replySendMessage", it) }
    }

    // --- Callback 接口实现 ---

    override fun getMarkBlocks(): List<MarkBlock>? {
        // Creates an empty ArrayList on first access, so callers never get null and the guard can
        // sort the result.
        if (markBlocks == null) {
            markBlocks = ArrayList()
        }
        return markBlocks
    }

    /**
     * Replaces the reference as given, null included.
     */
    override fun setMarkBlocks(blocks: List<MarkBlock>?) {
        this.markBlocks = blocks
    }

    /**
     * atPersons is filled only through setParticipants.
     */
    override fun getParticipants(): List<PersonDetail>? = atPersons
    override fun getMentionMap(): Map<String, String>? = atMemberMap
    override fun setParticipants(persons: List<PersonDetail>?) {
        atPersons = persons
    }

    override fun canAtAll(): Boolean = canAtAll

    override fun onSlideDownStart() {
        // While this is set, finishInput returns without saving or closing.
        isFinishing = true
        hideKeyboard()
    }

    override fun onSlideDownEnd() {
        // Unlike onClickClose, this always reports imeShow as false.
        val data = android.content.Intent().also {
            it.putExtra("selection", et.selectionEnd)
            it.putExtra("close", true)
            it.putExtra("imeShow", false)
            it.putExtra("replySendMessage", replyMessage)
        }
        setResult(Activity.RESULT_OK, data)
        finishInput()
    }

    override fun getAppResources(): Resources = resources
    override fun getContentLayoutId(): Int = R.layout.activity_fullscreen_input_real_content
    override fun getScrollViewId(): Int = R.id.act_full_input_scroll
    override fun onSlideUpEnd() = showToolBar()
    /**
     * Returns a color value in edit mode and 0 in send mode.
     */
    override fun getCurrentMode(): Int {
        val resColor = if (mode == 1) {
            resources.getColor(R.color.nc5_fc3)
        } else 0
        return resColor
    }

    override fun onReplyDraftCheck() {
    }

    override fun onSlideUpStart() {
        super.onSlideUpStart()
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 removes the exit transition animation.
        overridePendingTransition(0, 0)
    }

    // --- 内部方法 ---

    /** 将媒体选择器返回的图片插入输入框 */
    private fun sendImagesFromPick(isOriginal: Boolean, mediaList: List<BMediaFile>) {
        // Conversion runs on the IO dispatcher; insertion returns to the main thread through
        // lifecycleScope, so it is dropped if the activity is destroyed first.
        lifecycleScope.launch {
            val blocks = withContext(Dispatchers.IO) { MediaBlockConverter.convert(mediaList, isOriginal) }
            MarkTextUtils.insertImageBlocks(et, this@FullScreenInputActivity, blocks)
        }
    }

    /** 编辑消息发送 */
    private fun sendEditMessage(content: String?, marks: JSONArray?, firstSend: Boolean) {
        // Runs in two passes: with firstSend true, any local image blocks are uploaded first, and
        // uploadImages calls back with firstSend false, which skips the image check and the
        // loading dialog because the upload dialog is still showing. paramDesc is sent only when
        // marks is non-null.
        val jo = JSONObject()
        // 检查有无本地图片
        if (marks != null) {
            if (firstSend) {
                val localImageList = markBlocks?.filter { it.isLocalImage() }
                if (!localImageList.isNullOrEmpty()) {
                    uploadImages(content, ArrayList(localImageList))
                    return // 上传返回后再发送
                }
            }
            JsonUtils.put(jo, "paramDesc", marks)
        }
        JsonUtils.put(jo, "groupId", groupId)
        JsonUtils.put(jo, "msgId", msgId)
        JsonUtils.put(jo, "cont", content)
        if (firstSend) {
            LoadingDialogHelper.getInstance().showLoading(this)
        }
        // On success the dialog is dismissed and the page closes; on failure the server's message
        // is shown and the editor stays open.
        NetManager.getInstance().sendRequest(JSONRequest("/xuntong/ecLite/convers/chg/msgEdit.action", jo.toString(),
            object : Response.Listener<String>() {
                override fun onFail(exception: NetworkException) {
                    LoadingDialogHelper.getInstance().dismissLoading()
                    Toast.makeText(applicationContext, exception.errorMessage, Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(result: String?) {
                    LoadingDialogHelper.getInstance().dismissLoading()
                    finishInput()
                }
            }))
    }

    /** 设置 EditText 文本并应用 Mark 样式 */
    private fun setTextWithMarks(input: String?, marks: List<MarkBlock>?) {
        // Marks are drawn in a color that depends on the mode, and 240 dp is passed to applyMarks
        // as a pixel value.
        ChatActivity.setTextWithAt(et, input)
        markBlocks = marks
        val color = resources.getColor(if (mode == 1) R.color.nc5_fc3 else R.color.fc32)
        MarkTextUtils.applyMarks(
            color,
            et, marks, DensityUtil.dip2px(240.0f)
        )
    }

    /**
     * In send mode with a group, the draft is saved on the executor and the page closes afterwards
     * on the UI thread; without a group, or in edit mode, it closes at once.
     */
    private fun finishInput() {
        if (isFinishing) return
        if (mode == 0) {
            if (TextUtils.isEmpty(groupId)) {
                closePage()
            } else {
                ThreadPool.getExecutor().submit { saveDraftAndFinish() }
            }
        } else {
            closePage()
        }
    }

    /**
     * The group's draft summary is cleared, then the text and serialized marks are stored; after
     * sendTextResult has cleared the editor, this stores empty text.
     */
    private fun saveDraftAndFinish() {
        XTMessageDataHelper.updateGroupDraft(groupId, "", null)
        XTMessageDataHelper.saveDraft(this, groupId, null, et.text.toString(), MarkTextUtils.serializeMarks(markBlocks))
        runOnUiThread { this@FullScreenInputActivity.dismissAfterSave() }
    }

    private fun dismissAfterSave() {
        closePage()
    }

    private fun sendTextResult() {
        // Empty text is ignored and more than 8000 characters shows a toast, e.g. 8001 characters
        // is rejected; the editor is cleared before finishInput, so the draft saved afterwards has
        // no text.
        if (TextUtils.isEmpty(et.text)) return
        val text = et.text
        if (text.length > 8000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show()
            return
        }
        val data = android.content.Intent().also {
            it.putExtra("text", text.toString())
            markBlocks?.let { blocks -> it.putParcelableArrayListExtra("markBlocks", ArrayList(blocks)) }
            it.putExtra("replySendMessage", replyMessage)
        }
        setResult(Activity.RESULT_OK, data)
        et.setText("")
        finishInput()
    }

    /** 上传本地图片 */
    private fun uploadImages(content: String?, imageList: List<MarkBlock>) {
        // Each block's data string is uploaded under the "xuntong" biz type with a non-cancelable
        // progress dialog.
        val list: MutableList<String> = ArrayList()
        for (mark in imageList) {
            list.add(mark.getData())
        }
        val requestUrl = IntentRouter.getRequestUrl("xuntong")
        LoadingDialogHelper.getInstance().showLoadingDialog(this, AppUtils.getString(R.string.im_send_loading_upload), false, false)
        val request = SendShareLocalFileRequest(object : Response.Listener<List<KdFileInfo>>() {
            override fun onFail(exception: NetworkException) {
                Logger.info(logTag, "onFail : $exception")
                LoadingDialogHelper.getInstance().dismissLoading()
                ToastUtils.show(R.string.im_send_upload_image_fail)
            }

            override fun onSuccess(kdFileInfos: List<KdFileInfo>) {
                Logger.info(logTag, "onSuccess : " + markBlocks)
                Logger.info(logTag, "onSuccess : $kdFileInfos")
                // The returned file list must match the blocks one to one, e.g. two images with
                // one result fails.
                if (imageList.size != kdFileInfos.size) {
                    LoadingDialogHelper.getInstance().dismissLoading()
                    ToastUtils.show(R.string.im_send_upload_image_fail)
                    return
                }
                var index = 0
                // These are the same block objects held in markBlocks, so setting type "image" and
                // the returned fileId in order changes markBlocks itself, and toJsonArray below
                // sees the uploaded ids.
                for (mark in imageList) {
                    mark.setType("image")
                    mark.setData(kdFileInfos[index].getFileId())
                    index++
                }
                Logger.info(logTag, "onSuccess : $markBlocks")
                sendEditMessage(content, MarkTextUtils.toJsonArray(markBlocks), false)
            }
        }, requestUrl)
        request.setParam(list, false)
        request.setBizType("xuntong")
        NetManager.getInstance().sendRequest(request)
    }

    private fun updateReplyBar() {
        // Shown as "name: summary"; the bar is hidden when there is no reply.
        replyMsgText.text = if (replyMessage != null) "${replyMessage!!.replyPersonName}: ${replyMessage!!.replySummary}" else null
        replyMsgBar.visibility = if (replyMessage == null) View.GONE else View.VISIBLE
    }

    private fun editMessage() {
        // Order of checks: changed text sends at once; marks that were null before and after close
        // without sending; marks with identical JSON close; otherwise it sends, e.g. removing the
        // only bold block makes params null against non-null originalMarks, so an empty JSONArray
        // is sent.
        val content: String = et.text.toString()
        val params: JSONArray? = MarkTextUtils.toJsonArray(markBlocks)
        if (!TextUtils.equals(content, intent.getStringExtra("content"))) {
            sendEditMessage(content, params, true)
            return
        }
        if (params == null && originalMarks == null) {
            Logger.info(logTag, "editMsg: 始终为空")
            finishInput()
            return
        }
        if (TextUtils.equals(originalMarks?.toString(), params?.toString())) {
            Logger.info(logTag, "editMsg: 一致 没变")
            finishInput()
            return
        }
        Logger.info(logTag, "editMsg: 变了")
        sendEditMessage(content, params ?: JSONArray(), true)
    }

    /** 加载群草稿（后台线程） */
    private fun loadGroupSummary() {
        // Index 0 holds the draft text and index 1 the serialized marks; nothing is shown when the
        // text is empty.
        val summaryArray: Array<String> = XTMessageDataHelper.loadDraft(groupId)
        if (!TextUtils.isEmpty(summaryArray[0])) {
            runOnUiThread { showLoadedSummary(summaryArray) }
        }
    }

    private fun showLoadedSummary(sa: Array<String>) {
        setTextWithMarks(sa[0], MarkTextUtils.parseMarkBlocks(sa[1]))
    }

    /** 加载群成员 Map（后台线程） */
    private fun loadAtMemberMap() {
        // Runs on an executor thread and assigns the field directly.
        val participants = XTMessageDataHelper.getGroupParticipants(this.groupId)
        atMemberMap = MarkTextUtils.buildMentionMap(null, participants, null)
    }

    /**
     * The same writes as saveDraftAndFinish, without closing the page.
     */
    private fun saveDraft() {
        XTMessageDataHelper.updateGroupDraft(groupId, "", null)
        XTMessageDataHelper.saveDraft(this, groupId, null, et.text.toString(), MarkTextUtils.serializeMarks(markBlocks))
    }

    /** 同步加粗按钮颜色 */
    private fun updateBoldTint(boldEnable: Boolean) {
        // The theme color marks bold as active and fc2 marks it inactive, applied as a tint list
        // on boldButton.
        val colorRes = if (boldEnable) {
            R.color.theme_fc18
        } else {
            R.color.fc2
        }
        val csl = ContextCompat.getColorStateList(this, colorRes)
        boldButton.imageTintList = csl
    }

    // --- 程序块：编辑模式 At 块守护 Watcher ---
    inner class AtBlockGuardWatcher : TextWatcher {
        /**
         * Edit-mode guard that undoes any change touching an @ block: it snapshots the text before
         * the change and writes that snapshot back afterwards. selfCall stops its own write-back
         * from being checked again.
         */
        private var selfCall = false
        private var pendingText: CharSequence? = null
        private var selStart = 0
        private var selEnd = 0

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            Logger.debug("fsi_trace", String.format(Locale.US, "AtBlockGuardTW bTC, selfCall = %s, s = %s, start = %d, count = %d, after = %d", selfCall, s, start, count, after))
            if (selfCall) {
                Logger.debug("fsi_trace", "AtBlockGuardTW bTC is selfCall, return")
                return
            }

            // 判断改动影响范围，在改动前记录 selStart、selEnd 位置
            var foundAtPos = -1
            if (markBlocks != null && markBlocks!!.size > 0) {
                Collections.sort(markBlocks as MutableList<MarkBlock>)
                for (i in markBlocks!!.indices) {
                    val blocki: MarkBlock = markBlocks!!.get(i)
                    if (blocki.isAt() && blocki.getStart() + blocki.getLength() > start && blocki.getStart() < start + count) {
                        foundAtPos = i
                        break
                    }
                }
            }
            // index 为负数则代表没有可能影响 At 块的修改行为
            if (foundAtPos != -1) {
                // 停用其他 TextWatcher
                textHelper?.setDisabled(true)
                textWatcher.setDisabled(true)
                // The copy keeps the spans, and the selection is saved so it can be put back after
                // the revert.
                pendingText = SpannableStringBuilder(s)
                selStart = et.selectionStart
                selEnd = et.selectionEnd
                ToastUtils.show(R.string.cannot_edit_at)
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Logger.debug("fsi_trace", String.format(Locale.US, "AtBlockGuardTW oTC, selfCall = %s, s = %s, start = %d, before = %d, count = %d", selfCall, s, start, before, count))
            if (selfCall) {
                Logger.debug("fsi_trace", "AtBlockGuardTW oTC is selfCall, return")
                return
            }
        }

        override fun afterTextChanged(s: Editable) {
            Logger.debug("fsi_trace", String.format(Locale.US, "AtBlockGuardTW aTC, selfCall = %s, s = %s", selfCall, s))
            if (selfCall) {
                Logger.debug("fsi_trace", "AtBlockGuardTW aTC is selfCall, return")
                return
            }
            // The whole text is replaced with the snapshot, which fires every watcher again
            // synchronously while selfCall and the disabled flags are set.
            selfCall = true
            if (pendingText != null) {
                // 重置文本
                s.replace(0, s.length, pendingText!!)
                try {
                    et.setSelection(selStart, selEnd)
                } catch (e:Exception) {
                    e.printStackTrace()
                }
            }
            pendingText = null
            selfCall = false

            // 重新打开 TextWatcher
            Handler().postDelayed({
                textHelper?.setDisabled(false)
                textWatcher.setDisabled(false)
            }, 10)
        }
    }

    // --- 程序块：普通 TextWatcher ---
    inner class EditTextWatcher : TextWatcher {
        /**
         * Set by AtBlockGuardWatcher while it reverts an edit, so none of these callbacks act on
         * the reverted text.
         */
        private var disabled = false
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            Logger.debug("fsi_trace", String.format(Locale.US, "TW1 bTC, s = %s, start = %d, count = %d, after = %d", s, start, count, after))
            if (disabled) {
                Logger.debug("fsi_trace", "TW1 bTC, disabled, return")
                return
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Logger.debug("fsi_trace", String.format(Locale.US, "TW1 oTC, s = %s, start = %d, before = %d, count = %d", s, start, before, count))
            if (disabled) {
                Logger.debug("fsi_trace", "TW1 oTC, disabled, return")
                return
            }
            // The send button follows whether the text is empty. For a one-character change, the
            // text from start onward is checked, e.g. typing "@" at the end gives "@" and opens
            // the member picker with isEnterAtByHand, but only when showAtButton is true.
            sendButton.isEnabled = s.isNotEmpty()
            if (count == 1) {
                val lastOne = s.toString().substring(start)
                if (lastOne.startsWith("@") && showAtButton) {
                    val atIntent = AtMemberActivity.createIntent(this@FullScreenInputActivity, groupId)
                    atIntent.putExtra("isEnterAtByHand", true)
                    this@FullScreenInputActivity.startActivityForResult(atIntent, 1)
                }
            }
        }

        override fun afterTextChanged(s: Editable) {
            Logger.debug("fsi_trace", String.format(Locale.US, "TW1 aTC, s = %s", s))
            if (disabled) {
                Logger.debug("fsi_trace", "TW1 aTC, disabled, return")
                return
            }
            // Runs after every enabled change, with null as the third argument.
            AtTextHelper.handleTextChanged(this@FullScreenInputActivity, s, null)
        }

        /**
         * Toggled only by AtBlockGuardWatcher.
         */
        fun setDisabled(disabled: Boolean) {
            this.disabled = disabled
        }
    }
}
