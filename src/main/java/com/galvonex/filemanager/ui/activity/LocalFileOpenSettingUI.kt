/*
 * Lists, for each file category, the apps saved as default openers for local files, and lets the
 * user clear all of those defaults. updateParams reads the stored FileOpenDefAtt from AppPrefs
 * inside an Rx subscription, sorts each saved key into one of nine categories, joins the distinct
 * app names per category and emits them as one map. The success callback then fills each
 * OpenFileDescView row. The clear button asks for confirmation, deletes the stored setting, posts
 * an FMEvent and closes the page. The subscription is kept in disposable so onDestroy can cancel
 * it.
 */
package com.galvonex.filemanager.ui.activity

import android.os.Bundle
import android.view.View
import app.file.FileOpenHelper
import fileutil.FileStringUtils
import app.prefs.AppPrefs
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.filemanager.api.core.OpenLocalFileType
import com.galvonex.filemanager.bean.FileOpenDefAtt
import com.galvonex.filemanager.event.FMEvent
import com.galvonex.filemanager.ui.dialog.FileCommTipDialog
import com.galvonex.filemanager.ui.widget.OpenFileDescView
import com.galvonex.utils.RxUtils
import logging.Logger
import io.reactivex.ObservableEmitter
import app.util2.AppUtils
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import handler.MainHandler
import filemanager.IdRes
import filemanager.LayoutRes
import filemanager.StringRes

class LocalFileOpenSettingUI : SwipeBackActivity(), View.OnClickListener {

    private var pdfView: OpenFileDescView? = null
    private var excelView: OpenFileDescView? = null
    private var pptView: OpenFileDescView? = null
    private var zipView: OpenFileDescView? = null
    private var videoView: OpenFileDescView? = null
    private var audioView: OpenFileDescView? = null
    private var txtView: OpenFileDescView? = null
    private var wordView: OpenFileDescView? = null
    private var otherView: OpenFileDescView? = null
    private var clearButton: View? = null

    /**
     * Holds the subscription made in updateParams; disposing it in onDestroy stops the row-filling
     * callback from running after the activity is destroyed.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.act_local_file_open_manage)
        initActionBar(this)
        initViews()
        // Runs after initViews because the success callback writes into the row views found there;
        // if it ran first, the ?. calls could skip every row.
        updateParams()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers a destroy before updateParams assigned the field, and the
        // isDisposed check skips a subscription already disposed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    private fun initViews() {
        pdfView = findViewById(IdRes.layoutPdf)
        excelView = findViewById(IdRes.layoutExcel)
        pptView = findViewById(IdRes.layoutPpt)
        zipView = findViewById(IdRes.layoutZip)
        videoView = findViewById(IdRes.layoutVideo)
        audioView = findViewById(IdRes.layoutAudio)
        wordView = findViewById(IdRes.layoutWord)
        txtView = findViewById(IdRes.layoutTxt)
        otherView = findViewById(IdRes.layoutOther)
        clearButton = findViewById(IdRes.btnClear)
        // This is the only view given a click listener, and onClick acts only on its id.
        clearButton!!.setOnClickListener(this)
    }

    /**
     * Errors while reading or grouping the setting are only logged by the last lambda, and the
     * rows keep what they showed before.
     */
    private fun updateParams() {
        // 按文件类型汇总已设置的默认打开应用
        disposable = RxUtils.subscribeWithError({ emitter: ObservableEmitter<HashMap<String, String>> ->
            val map = HashMap<String, String>()
            // appNameMap remembers which names each category already holds, so a name is written
            // once. Every category gets its list here, before any addAppToType call, because that
            // method dereferences the list with !!.
            val appNameMap = HashMap<String, MutableList<String>>()
            val sbPdfApp = StringBuilder()
            appNameMap[OpenLocalFileType.PDF.value] = ArrayList()
            val sbExcelApp = StringBuilder()
            appNameMap[OpenLocalFileType.EXCEL.value] = ArrayList()
            val sbPptApp = StringBuilder()
            appNameMap[OpenLocalFileType.PPT.value] = ArrayList()
            val sbZipApp = StringBuilder()
            appNameMap[OpenLocalFileType.ZIP.value] = ArrayList()
            val sbVideoApp = StringBuilder()
            appNameMap[OpenLocalFileType.VIDEO.value] = ArrayList()
            val sbAudioApp = StringBuilder()
            appNameMap[OpenLocalFileType.AUDIO.value] = ArrayList()
            val sbWordApp = StringBuilder()
            appNameMap[OpenLocalFileType.WORD.value] = ArrayList()
            val sbTxtApp = StringBuilder()
            appNameMap[OpenLocalFileType.TXT.value] = ArrayList()
            val sbOtherApp = StringBuilder()
            appNameMap[OpenLocalFileType.OTHER.value] = ArrayList()
            // With nothing stored, def is null, no name is added and every builder stays empty.
            val def = AppPrefs.getInstance().getObject(
                "biz_file_manager_default_app_open_file", FileOpenDefAtt::class.java
            )
            if (def != null) {
                val settingMap = def.settingMap
                if (settingMap != null) {
                    for ((key, feComponent) in settingMap) {
                        val appName = feComponent.appName
                        // Each key is tested in this order and counted only under the first type
                        // it matches, so OFD keys share the PDF row and keys matching no check
                        // fall into OTHER.
                        if (FileOpenHelper.isPdfFile(key) || FileOpenHelper.isOfdFile(key)) {
                            addAppToType(sbPdfApp, appNameMap, OpenLocalFileType.PDF, appName)
                        } else if (FileOpenHelper.isPptFile(key)) {
                            addAppToType(sbPptApp, appNameMap, OpenLocalFileType.PPT, appName)
                        } else if (FileOpenHelper.isExcelFile(key)) {
                            addAppToType(sbExcelApp, appNameMap, OpenLocalFileType.EXCEL, appName)
                        } else if (FileOpenHelper.isZipFile(key)) {
                            addAppToType(sbZipApp, appNameMap, OpenLocalFileType.ZIP, appName)
                        } else if (FileOpenHelper.isVideoFile(key)) {
                            addAppToType(sbVideoApp, appNameMap, OpenLocalFileType.VIDEO, appName)
                        } else if (FileOpenHelper.isAudioFile(key)) {
                            addAppToType(sbAudioApp, appNameMap, OpenLocalFileType.AUDIO, appName)
                        } else if (FileOpenHelper.isTextFile(key)) {
                            addAppToType(sbTxtApp, appNameMap, OpenLocalFileType.TXT, appName)
                        } else if (FileOpenHelper.isWordFile(key)) {
                            addAppToType(sbWordApp, appNameMap, OpenLocalFileType.WORD, appName)
                        } else {
                            addAppToType(sbOtherApp, appNameMap, OpenLocalFileType.OTHER, appName)
                        }
                    }
                }
            }
            // Each builder ends with a separator, since addAppToType appends one after every name:
            // a PDF category saved for apps A, B and then A again builds A、B、 before trimming.
            val pdfApp = FileStringUtils.trimSeparator(sbPdfApp, SEPARATOR)
            val excelApp = FileStringUtils.trimSeparator(sbExcelApp, SEPARATOR)
            val pptApp = FileStringUtils.trimSeparator(sbPptApp, SEPARATOR)
            val zipApp = FileStringUtils.trimSeparator(sbZipApp, SEPARATOR)
            val videoApp = FileStringUtils.trimSeparator(sbVideoApp, SEPARATOR)
            val audioApp = FileStringUtils.trimSeparator(sbAudioApp, SEPARATOR)
            val wordApp = FileStringUtils.trimSeparator(sbWordApp, SEPARATOR)
            val txtApp = FileStringUtils.trimSeparator(sbTxtApp, SEPARATOR)
            val otherApp = FileStringUtils.trimSeparator(sbOtherApp, SEPARATOR)
            map[OpenLocalFileType.PDF.value] = pdfApp
            map[OpenLocalFileType.EXCEL.value] = excelApp
            map[OpenLocalFileType.PPT.value] = pptApp
            map[OpenLocalFileType.ZIP.value] = zipApp
            map[OpenLocalFileType.VIDEO.value] = videoApp
            map[OpenLocalFileType.AUDIO.value] = audioApp
            map[OpenLocalFileType.WORD.value] = wordApp
            map[OpenLocalFileType.TXT.value] = txtApp
            map[OpenLocalFileType.OTHER.value] = otherApp
            // One map holding all nine categories is emitted, and then the stream completes.
            emitter.onNext(map)
            emitter.onComplete()
        }, { feMap: HashMap<String, String> ->
            val pdfApp = feMap[OpenLocalFileType.PDF.value] ?: ""
            // Each lookup falls back to an empty string when its key is absent from the emitted
            // map.
            val excelApp = feMap[OpenLocalFileType.EXCEL.value] ?: ""
            val pptApp = feMap[OpenLocalFileType.PPT.value] ?: ""
            val zipApp = feMap[OpenLocalFileType.ZIP.value] ?: ""
            val videoApp = feMap[OpenLocalFileType.VIDEO.value] ?: ""
            val audioApp = feMap[OpenLocalFileType.AUDIO.value] ?: ""
            val wordApp = feMap[OpenLocalFileType.WORD.value] ?: ""
            val txtApp = feMap[OpenLocalFileType.TXT.value] ?: ""
            val otherApp = feMap[OpenLocalFileType.OTHER.value] ?: ""
            pdfView?.setData(OpenLocalFileType.PDF, pdfApp)
            excelView?.setData(OpenLocalFileType.EXCEL, excelApp)
            pptView?.setData(OpenLocalFileType.PPT, pptApp)
            zipView?.setData(OpenLocalFileType.ZIP, zipApp)
            videoView?.setData(OpenLocalFileType.VIDEO, videoApp)
            audioView?.setData(OpenLocalFileType.AUDIO, audioApp)
            wordView?.setData(OpenLocalFileType.WORD, wordApp)
            txtView?.setData(OpenLocalFileType.TXT, txtApp)
            otherView?.setData(OpenLocalFileType.OTHER, otherApp)
        }) { e: Throwable -> Logger.error("fetch local file open setting occur errMsg:" + e.message) }
    }

    /**
     * Appends appName plus SEPARATOR to sb and records it in the category's list, but only if that
     * list lacks it, so repeats of one app within a category are dropped. A category with no list
     * in appNameMap throws at the !!.
     */
    private fun addAppToType(
        sb: StringBuilder,
        appNameMap: HashMap<String, MutableList<String>>,
        type: OpenLocalFileType,
        appName: String
    ) {
        val appList = appNameMap[type.value]
        if (!appList!!.contains(appName)) {
            sb.append(appName)
            sb.append(SEPARATOR)
            appList.add(appName)
        }
    }

    override fun initTopTitle() {
        super.initTopTitle()
        titleBar.setTopTitle(AppUtils.getResString(StringRes.fm_open_local_file_default))
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Only btnClear is handled; the confirm dialog decides whether anything is cleared.
        if (id == IdRes.btnClear) {
            val dialog = FileCommTipDialog.newInstance(
                null,
                AppUtils.getResString(StringRes.fm_local_file_setting_clear_tip)
            )
            // Writing null replaces the whole stored setting, so every category loses its defaults
            // at once.
            dialog.setOnConfirmListener { _ ->
                AppPrefs.getInstance().putObject("biz_file_manager_default_app_open_file", null)
                // The event goes to the default EventBus for other subscribers. This page does not
                // rerun updateParams, so its rows keep the old names until finish runs 200 ms
                // later.
                EventBus.getDefault().post(FMEvent(100))
                MainHandler.get().postDelayed({
                    finish()
                }, 200)
            }.show(supportFragmentManager, FileCommTipDialog.TAG)
        }
    }

    /**
     * SEPARATOR is appended after every name by addAppToType and passed to trimSeparator with each
     * builder.
     */
    companion object {
        // 应用名之间的分隔符
        private val SEPARATOR: String? = "、"
    }
}
