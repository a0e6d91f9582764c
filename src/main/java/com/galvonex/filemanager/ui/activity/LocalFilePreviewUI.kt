/*
 * Shows a local file inside a TbsReaderView and wires a bottom action bar to it. onCreate reads
 * the path, name, format and KdFileInfo from the launch Intent that start builds, sets up the
 * bottom bar and root layout, then creates the reader and opens the file. When the reader reports
 * callback code 12, a touch listener is attached to a matching inner view so its touches feed a
 * shared GestureDetector. That detector's scroll distances show or hide the bottom bar for files
 * whose extension is not "doc". Bottom-bar clicks go to FileOpenHelper and LocalFilePreviewHelper,
 * and onDestroy stops the reader and unregisters from EventBus.
 */
package com.galvonex.filemanager.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.ui.SwipeBackActivity
import com.tencent.smtt.sdk.TbsReaderView
import com.galvonex.filemanager.event.FMEvent
import com.galvonex.filemanager.helper.LocalFilePreviewHelper
import com.galvonex.utils.StoragePaths
import app.file.FileOpenHelper
import logging.Logger
import java.io.File
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import res.R
import app.util2.StringUtils

class LocalFilePreviewUI : SwipeBackActivity(), View.OnClickListener {

    private var filePath: String? = null
    private var fileName: String? = null
    private var fileFormat: String? = null
    private var fileInfo: KdFileInfo? = null
    private var readerView: TbsReaderView? = null
    private var rootLayout: RelativeLayout? = null
    private var bottomBar: View? = null
    private var gestureDetector: GestureDetector? = null

    private var disableDownload: Boolean? = false
    /**
     * Set by openFile; while true, the gesture listener leaves the bottom bar alone.
     */
    private var isDocument: Boolean? = false

    private var gestureListener: GestureDetector.OnGestureListener = object : GestureDetector.SimpleOnGestureListener() {

        // distanceY is the previous Y minus the current Y, so positive values mean the finger
        // moved up. With a 50 px threshold either way, a step of 60 calls onScrollUp, -60 calls
        // onScrollDown, and 30 changes nothing. The super result is returned in every branch.
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            //文档类型不随滑动显示或隐藏底部菜单栏
            if (isDocument == true) {
                return super.onScroll(e1, e2, distanceX, distanceY)
            }
            if (distanceY >= 50) {
                LocalFilePreviewHelper.onScrollUp(bottomBar)
            }
            if (distanceY <= -50) {
                LocalFilePreviewHelper.onScrollDown(bottomBar)
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    /**
     * Returns false when fileInfo or its disableMoreFunc list is null; otherwise true only if the
     * list contains 0.
     */
    private fun isCollectDisabled(fileInfo: KdFileInfo?): Boolean {
        return fileInfo?.disableMoreFunc?.contains(0) ?: false
    }

    /**
     * Same rule as isCollectDisabled, but checks for the value 5.
     */
    private fun isOpenElseDisabled(fileInfo: KdFileInfo?): Boolean {
        return fileInfo?.disableMoreFunc?.contains(5) ?: false
    }

    /**
     * Copies the launch extras into fields; the keys must match those written by start. Returns
     * false when the intent is null or has no non-empty path, and onCreate then finishes the
     * activity.
     */
    private fun parseIntent(): Boolean {
        if (intent != null) {
            filePath = intent.getStringExtra("EXTRA_FILE_PATH")
            fileFormat = intent.getStringExtra("EXTRA_FILE_FORMAT")
            fileName = intent.getStringExtra("EXTRA_FILE_NAME")
            fileInfo = intent.getSerializableExtra("EXTRA_FILE_INFO") as KdFileInfo?
            disableDownload = intent.getBooleanExtra("EXTRA_DISABLE_DOWNLOAD", false)
        }
        return !StringUtils.isEmpty(filePath)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(filePath: String, fileName: String?, fileFormat: String?) {
        titleBar.setTopTitle(fileName)
        readerView = TbsReaderView(this) { integer, o, o1 ->
            onReaderCallback(this@LocalFilePreviewUI, integer, o, o1)
        }

        // The reader is attached only for a non-empty path, filling the root layout with
        // MATCH_PARENT (-1) in both directions.
        if (!TextUtils.isEmpty(filePath)) {
            rootLayout!!.addView(readerView, RelativeLayout.LayoutParams(-1, -1))
            openFile(filePath, fileFormat)
        }
    }

    /**
     * Looks up the root layout and bottom bar. Shows the collect and open-elsewhere buttons, with
     * their divider lines, only when fileInfo allows them, and makes this activity their click
     * handler. The more button is wired in every case.
     */
    private fun initBottomBar() {
        rootLayout = findViewById(R.id.rl_root)
        bottomBar = findViewById(R.id.layoutFileBottomBar)
        bottomBar?.apply {
            val openElseView = this.findViewById<View>(R.id.open_file_else)
            val openElseLineView = this.findViewById<View>(R.id.open_else_line)
            val collectView = this.findViewById<View>(R.id.collect_file)
            val collectLineView = this.findViewById<View>(R.id.collect_line)
            val moreView = this.findViewById<View>(R.id.file_more)
            // Collect needs both a file that FileOpenHelper treats as normal and no 0 in
            // disableMoreFunc.
            if (FileOpenHelper.isNormalFile(fileInfo) && !isCollectDisabled(fileInfo)) {
                collectView.visibility = View.VISIBLE
                collectLineView.visibility = View.VISIBLE
                collectView.setOnClickListener(this@LocalFilePreviewUI)
            } else {
                collectView.visibility = View.GONE
                collectLineView.visibility = View.GONE
            }
            if (!isOpenElseDisabled(fileInfo)) {
                openElseView.visibility = View.VISIBLE
                openElseLineView.visibility = View.VISIBLE
                openElseView.setOnClickListener(this@LocalFilePreviewUI)
            } else {
                openElseView.visibility = View.GONE
                openElseLineView.visibility = View.GONE
            }
            moreView.setOnClickListener(this@LocalFilePreviewUI)
        }
    }

    /**
     * Checks that the file exists, fills the Bundle the reader expects with the file path and a
     * temp directory, picks the extension, sets the bottom bar, and opens the file only if the
     * reader accepts that extension.
     */
    private fun openFile(
        filePath: String,
        fileFormat: String?
    ) {
        val isExist = File(filePath).exists()
        // A missing file shows a toast and returns before the bottom bar visibility or isDocument
        // are changed.
        if (!isExist) {
            Toast.makeText(this, R.string.fm_file_not_exist, Toast.LENGTH_LONG).show()
            return
        }
        val bundle = Bundle()
        bundle.putString("filePath", filePath)
        bundle.putString("tempPath", StoragePaths.getTempDirPath())
        // An explicit format wins over the path; only a null or empty format falls back to
        // FileOpenHelper's extension for the path.
        val extension = if (StringUtils.isEmpty(fileFormat)) {
            getExtensionName(filePath)
        } else {
            fileFormat
        }

        // Only an extension exactly equal to "doc" counts as a document. Its bottom bar is shown
        // and stays put, while every other type starts with the bar hidden and lets scrolling
        // toggle it.
        isDocument = TextUtils.equals(extension, "doc")
        bottomBar!!.visibility = if (isDocument as Boolean) View.VISIBLE else View.GONE
        // If preOpen rejects the extension, nothing is opened and no message is shown.
        val canOpen = readerView!!.preOpen(extension, false)
        if (canOpen) readerView!!.openFile(bundle)
    }

    override fun initTitleBar() {
        super.initTitleBar()
        // The popup button is hidden but still given its icon.
        titleBar.setPopUpBtnStatus(View.GONE)
        titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun attachTouchListener(readerView: TbsReaderView): Boolean {
        val rootView = (readerView.getChildAt(0))
        val rootChildCount = (rootView as ViewGroup).childCount
        for (i in 0 until rootChildCount) {
            val rootChild = rootView.getChildAt(i)
            val className = rootChild::class.java.name
            if (readerViewClassNames.contains(className)) {
                rootChild.setOnTouchListener { view, event ->
                    onReaderTouch(this@LocalFilePreviewUI, view, event)
                }
                return true
            }
            if (rootChild is ViewGroup) {
                val rootChildChildCount = rootChild.childCount
                for (j in 0 until rootChildChildCount) {
                    val rootChildChild = rootChild.getChildAt(j)
                    val childClassName = rootChildChild::class.java.name
                    if (readerViewClassNames.contains(childClassName)) {
                        rootChildChild.setOnTouchListener { view, event ->
                            onChildViewTouch(this@LocalFilePreviewUI, view, event)
                        }
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed here is ignored.
        when (v?.id) {
            R.id.open_file_else -> {
                FileOpenHelper.openFileSafely(this, filePath)
            }
            R.id.collect_file -> {
                LocalFilePreviewHelper.collect(this, fileInfo)
            }
            R.id.file_more -> {
                LocalFilePreviewHelper.showMoreActions(this, fileInfo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // EventBus registration comes before parseIntent, so even the early-finish path is
        // registered and is matched by the unregister in onDestroy. The gesture detector is built
        // before any touch listener can use it.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_local_file_preview)
        initSwipeBack(this)
        EventBus.getDefault().register(this)
        initGestureDetector()
        if (!parseIntent()) {
            finish()
            return
        }
        initBottomBar()
        // filePath is non-null here because parseIntent returned true.
        initView(filePath!!, fileName, fileFormat)
    }

    override fun onDestroy() {
        // Stops the reader first, then releases helper state and unregisters before the superclass
        // teardown.
        readerView?.onStop()
        LocalFilePreviewHelper.release(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initGestureDetector() {
        gestureDetector = GestureDetector(this, gestureListener)
    }

    private fun getExtensionName(filePath: String): String {
        return FileOpenHelper.getFileExtension(filePath)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileManageFlagEvent(event: FMEvent) {
        event.actionType
    }

    companion object {

        //阅读器内部用于显示文档内容的视图类名，用于挂载手势监听
        private val readerViewClassNames = listOf(
            "com.hfdocument.r.a.s",
            "com.Reader.ak",
            "com.Reader.an",
            "com.DOCXReader.as",
            "com.hfdocument.t.a",
            "com.PPTReader.m",
            "com.tencent.mttreader.ReaderLinearView",
            "org.geometerplus.zlibrary.ui.android.view.y"
        )

        @JvmStatic
        fun start(context: Context, filePath: String?, fileName: String?, fileFormat: String?, fileInfo: KdFileInfo?, disableDownload: Boolean) {
            val intent = Intent(context, LocalFilePreviewUI::class.java).apply {
                putExtra("EXTRA_FILE_PATH", filePath)
                putExtra("EXTRA_FILE_FORMAT", fileFormat)
                putExtra("EXTRA_FILE_NAME", fileName)
                putExtra("EXTRA_FILE_INFO", fileInfo)
                putExtra("EXTRA_DISABLE_DOWNLOAD", disableDownload)
            }
            context.startActivity(intent)
        }

        /**
         * Every reader callback is logged; only code 12 calls attachTouchListener, which needs
         * readerView to be assigned already in initView.
         */
        private fun onReaderCallback(ui: LocalFilePreviewUI, integer: Int?, o: Any?, o1: Any?) {
            Logger.log("LocalFilePreviewTest", "callBack=$integer,any=$o,any2=$o1")
            when (integer) {
                12 -> {
                    val readerView = ui.readerView!!
                    ui.attachTouchListener(readerView)
                }
            }
        }
    }

    private fun onReaderTouch(
        ui: LocalFilePreviewUI,
        view: View,
        event: MotionEvent
    ): Boolean {
        // The listener returns the detector's result; when it is false, the view still handles the
        // touch itself.
        return ui.gestureDetector!!.onTouchEvent(event)
    }

    private fun onChildViewTouch(
        ui: LocalFilePreviewUI,
        view: View,
        event: MotionEvent
    ): Boolean {
        // Same forwarding as onReaderTouch, used when the match is a grandchild view.
        return ui.gestureDetector!!.onTouchEvent(event)
    }

}
