/*
 * Sends developer-support requests for log uploads into a chat group, and lets a user answer such
 * a request by zipping local xlog files and uploading them. Requests go out through sendLog or
 * sendLogByDays, or through showDatePicker and then checkAndSendDay, each as an "uploadLog"
 * CloudHubDevSupport message. On the receiving side, showRequestUploadView shows a clickable
 * suffix that calls upload. upload builds the zip on the IO dispatcher through resolveLogFile and
 * buildLogFile, uploads it, replies with the file id, deletes the zip and calls back to redraw.
 * The singleton keeps two pieces of shared state: uploadingMap, keyed by message id, and
 * emptyLogFlag, which buildLogFile writes and upload reads right after.
 */
package com.galvonex.im.dev

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.RecMessageItem
import com.galvonex.im.R
import com.galvonex.ui.action.CommActionBottomDialog
import result.ApiResult
import logging.Logger
import logging.XlogController
import jf.SpanHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.util2.AppUtils
import app.util2.EnterpriseUtil
import app.util2.ToastUtils
import xo.DevSupportSender
import yw.ActionItem
import xlogfile.XlogFileHelper

object DevXLogHelper {
    private val tag = DevXLogHelper::class.java.simpleName

    /**
     * Set to true by upload for a message id while its coroutine runs and back to false when it
     * ends; entries are never removed, and a missing id reads as not uploading.
     */
    private val uploadingMap = mutableMapOf<String, Boolean>()
    /**
     * Reset at the start of every buildLogFile call and set only when a day-based lookup finds no
     * files; upload reads it to pick the empty-log toast over the generic failure toast.
     */
    private var emptyLogFlag = false
    /**
     * The request carries no days, so a receiver's click opens the today/nearby choice dialog
     * instead of uploading directly.
     */
    fun sendLog(groupId: String) {
        val content = AppUtils.getString2(R.string.im_msg_dev_upload_send)
        DevSupportSender.send(
            groupId,
            content,
            CloudHubDevSupport(
                req = CloudHubDevSupport.SupportParams(
                    "uploadLog",
                )
            )
        )
    }


    /**
     * days goes into SupportParams; a receiver whose request has non-empty days uploads those
     * dates without a dialog.
     */
    fun sendLogByDays(groupId: String, days: String) {
        val content = AppUtils.getFormattedString(R.string.im_msg_dev_upload_send_format_date, days)
        DevSupportSender.send(
            groupId,
            content,
            CloudHubDevSupport(
                req = CloudHubDevSupport.SupportParams(
                    "uploadLog",
                    days = days,
                )
            )
        )
    }

    /**
     * 时间选择控件
     */
    fun showDatePicker(fragmentActivity: FragmentActivity, groupId: String) {
        val calendar = Calendar.getInstance()
        // A null date listener is passed because the positive button's handler is replaced below,
        // which can only happen after show() has created the buttons.
        val datePickerDialog = DatePickerDialog(
            fragmentActivity, null,
            calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        )
        datePickerDialog.show()
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener {
                val picker = datePickerDialog.datePicker
                // The year is spliced into the pattern, and the zero-based month gets 1 added;
                // month index 2 and day 5 give "0305" after the four-digit year.
                val day = String.format(Locale.getDefault(),
                    "${picker.year}%02d%02d",
                    picker.month + 1,
                    picker.dayOfMonth)
                checkAndSendDay(day, groupId)
                // Replacing the button's click listener drops the dialog's automatic dismissal, so
                // it is closed here.
                datePickerDialog.dismiss()
            }
    }

    private fun checkAndSendDay(day: String, groupId: String) {
        Logger.info(tag, "checkAndSendDay : day=$day")
        val dateInMs = EnterpriseUtil.parseDate(day, "yyyyMMdd")
        // A day whose parsed time is still after the current time is refused with a toast; the
        // current day and earlier days are sent.
        if (System.currentTimeMillis() < dateInMs) {
            ToastUtils.showToast(R.string.im_msg_dev_upload_date_invalid)
        } else {
            sendLogByDays(groupId, day)
        }
    }

    fun showRequestUploadView(
        tvContent: TextView,
        recMessageItem: RecMessageItem,
        cloudHubDevSupport: CloudHubDevSupport
    ) {
        // Held weakly so the pending upload callback does not keep the TextView alive after it
        // leaves the screen.
        val contentView = WeakReference(tvContent)
        val actionMsgId = recMessageItem.msgId
        // A message whose upload is still running shows the sending label with no click target, so
        // a second upload cannot be started from it.
        if (isUploading(actionMsgId)) {
            showUploadingView(tvContent, recMessageItem)
        } else {
            val postfix = AppUtils.getString2(R.string.im_msg_dev_upload_log_submit)
            val content = "${recMessageItem.content} $postfix"
            // The colour and the click span cover only the suffix range, from content.length -
            // postfix.length to content.length.
            SpanHelper.of(tvContent, content)
                .setForegroundColor(
                    R.color.theme_fc18,
                    content.length - postfix.length,
                    content.length
                )
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val actionCallback: () -> Unit = {
                            contentView.get()?.let {
                                // Redraws only while the view's tag is still this message, so a
                                // view that now shows another item is not overwritten.
                                if (it.tag == recMessageItem) {
                                    showRequestUploadView(it, recMessageItem, cloudHubDevSupport)
                                }
                            }
                        }
                        val days = cloudHubDevSupport.req?.days

                        if (days.isNullOrEmpty().not()) {
                            //请求中带有 days 时直接上传对应日期的日志
                            upload(tvContent.context, recMessageItem.msgId, recMessageItem.groupId, false, days, actionCallback)
                            showUploadingView(tvContent, recMessageItem)
                            return
                        }
                        //点击按钮 展示dialog
                        val actions = mutableListOf<ActionItem>()
                        // Option 1 maps to today = true; option 2 passes today = false with a null
                        // day, which makes buildLogFile zip all logs.
                        actions.add(ActionItem(R.string.im_msg_dev_upload_log_today, 1))
                        actions.add(ActionItem(R.string.im_msg_dev_upload_log_nearby, 2))
                        CommActionBottomDialog.newInstance()
                            .setActionItems(actions)
                            .setOnItemClickListener { _, obj ->
                                upload(
                                    tvContent.context,
                                    recMessageItem.msgId,
                                    recMessageItem.groupId,
                                    obj == 1,
                                    null,
                                    actionCallback
                                )
                                showUploadingView(tvContent, recMessageItem)
                            }
                            .O0(AppUtils.getString2(R.string.im_msg_dev_upload_log_title))
                            .show(
                                (tvContent.context as FragmentActivity).supportFragmentManager,
                                CommActionBottomDialog.TAG
                            )
                    }
                },
                    content.length - postfix.length,
                    content.length
                )
                .build()
        }
    }

    /**
     * Uses the same text layout as the request view, but with the sending suffix and no click
     * span.
     */
    private fun showUploadingView(
        tvContent: TextView,
        item: RecMessageItem
    ) {
        val postfix = AppUtils.getString2(R.string.im_msg_dev_upload_log_sending)
        val content = "${item.content} $postfix"
        SpanHelper.of(tvContent, content)
            .setForegroundColor(
                R.color.theme_fc18,
                content.length - postfix.length,
                content.length
            )
            .build()
    }

    private fun isUploading(actionMsgId: String) = uploadingMap[actionMsgId] ?: false

    /**
     * day : 以逗号分隔的日期，格式 yyyyMMdd
     */
    fun upload(
        context: Context,
        actionMsgId: String,
        groupId: String,
        today: Boolean,
        day: String?,
        viewCallback: () -> Unit
    ) {
        // Marked before the coroutine starts, so a redraw during the work shows the sending view.
        uploadingMap[actionMsgId] = true
        // The scope is not bound to any screen lifecycle, so the upload finishes even after the
        // view is gone; the weak reference and tag check handle that case.
        CoroutineScope(Dispatchers.Main).launch {
            val zipFile = withContext(Dispatchers.IO) {
                Logger.log("appenderFlush true")
                // The xlog appender is flushed with true before the files are gathered and with
                // false once the zip is built.
                XlogController.getInstance().appenderFlush(true)
                val file: File? = resolveLogFile(today, day)
                Logger.log("appenderFlush false")
                XlogController.getInstance().appenderFlush(false)
                file
            } ?: run {
                val resId = if (emptyLogFlag) {
                    R.string.im_msg_dev_upload_response_fail_empty
                } else {
                    R.string.im_msg_dev_upload_response_fail
                }
                ToastUtils.showToast(resId)
                uploadingMap[actionMsgId] = false
                viewCallback()
                return@launch
            }
            Logger.info(tag, "upload : ${zipFile.name}")
            val result = FileUploader.upload(zipFile, "temp")
            // Only the first uploaded entry is used, and a reply is sent only when its fileId is
            // non-empty; the reply carries that id, the length and the file name.
            if (result is ApiResult.Success) {
                result.data.firstOrNull()?.run {
                    val fileId = this.fileId
                    if (fileId.isNullOrEmpty().not()) {
                        val content = AppUtils.getString2(R.string.im_msg_dev_upload_response)
                        DevSupportSender.send(
                            groupId,
                            content,
                            CloudHubDevSupport(
                                CloudHubDevSupport.SupportParams(
                                    "uploadLog",
                                    listOf(fileId), this.length, this.fileName,
                                )
                            )
                        )
                    }
                }
            }
            // The local zip is deleted whether or not the upload succeeded.
            withContext(Dispatchers.IO) {
                try {
                    zipFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The toast depends only on whether the result is ApiResult.Success.
            val resId = if (result is ApiResult.Success) {
                R.string.im_msg_dev_upload_response_success
            } else {
                R.string.im_msg_dev_upload_response_fail
            }
            ToastUtils.showToast(resId)
            uploadingMap[actionMsgId] = false

            // Redraws the message, which now shows the clickable request again because its map
            // entry is false.
            viewCallback()
        }
    }

    private fun resolveLogFile(today: Boolean, day: String?): File? {
        // First tries a name-based prefix; if that yields nothing, it retries with a
        // timestamp-only prefix, and that second buildLogFile call resets emptyLogFlag again.
        var logFile = buildLogFile(today, day, buildLogFileName())
        if (logFile == null) {
            val dateStr = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
                Date()
            )
            logFile = buildLogFile(today, day, dateStr)
        }
        return logFile
    }

    /**
     * 根据当前时间，获取日志文件名字
     */
    private fun buildLogFileName(): String {
        // Spaces are stripped from the user's name, so "A B" gives "AB_" plus the timestamp; a
        // null name prints as "null" through the string template.
        return "${Me.get().name?.replace(" ", "")}_${
            SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
            ).format(Date())
        }"
    }

    /**
     * 生成 log 文件
     * @param today true 生成当天的日志文件；false 时有 day 则生成对应日期的日志文件，否则生成全部日志文件
     */
    private fun buildLogFile(today: Boolean, day: String?, fileNamePrefix: String): File? {
        emptyLogFlag = false
        var logFile: File? = null
        if (today) {
            logFile = XlogFileHelper.getLogFile("${fileNamePrefix}_today_log.zip")
        } else if (day.isNullOrEmpty()
                .not()
        ) {
            // A comma list "d1,d2" is split into separate dates and zipped as
            // prefix_d1-d2_log.zip; a null or empty file list leaves logFile null.
            logFile = XlogFileHelper.getLogFiles(true, day!!.split(",").toTypedArray())
                ?.takeIf { it.isEmpty().not() }?.let {
                    XlogFileHelper.zipFiles(
                        it, "${fileNamePrefix}_${
                            day.replace(",", "-")
                        }_log.zip"
                    )
                }
            // Only this branch marks an empty result; the today and all-logs branches leave the
            // flag false even when they return null.
            if (logFile == null) {
                emptyLogFlag = true
            }
        } else {
            // Reached when today is false and day is null or empty, so it zips every log.
            logFile = XlogFileHelper.zipLogs(true, null, "${fileNamePrefix}_all_log.zip")
        }

        return logFile
    }

}
