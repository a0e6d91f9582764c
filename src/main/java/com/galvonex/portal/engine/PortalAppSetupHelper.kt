/*
 * Loads a portal web app and keeps its offline package fresh. loadApp clears the portal database
 * when the current link is not a portal link. It then loads a hybrid debug URL or asks
 * OfflinePackageManager to load the package through a SetupFlowLoader, whose SetupFlowCallback
 * stores the resulting URL and data here. checkAndLoad and loadPendingUrl replay those stored
 * results once webView is set, UpdateHandler repeats an update check every hour, and destroy stops
 * both the load coroutine and the timer.
 */
package com.galvonex.portal.engine

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.core.AppGlobals
import app.prefs.AppPrefs
import com.melvenix.android.data.prefs.UserPrefs
import com.galvonex.portal.PortalConfigHelper
import com.galvonex.portal.PortalLinkHelper
import com.galvonex.web.view.SampleWebView
import hybrid.HybridDebugHelper
import fd.OfflinePackageManager
import hd.PortalPageData
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PortalAppSetupHelper {
    internal val logTag: String = PortalAppSetupHelper::class.java.simpleName
    private val APP_ID = "101091520"
    /**
     * Fixed at construction, so a later change of space is not reflected; it is appended to the
     * debug URL and handed to the loader.
     */
    private val urlSuffix = if (UserPrefs.isPersonalSpace()) "#/intro" else ""
    var webView: SampleWebView? = null
    internal var pendingData: PortalPageData? = null
    internal var pendingUrl: String? = null
    internal var urlLoaded = false
    private var loadJob: Job? = null

    inner class UpdateHandler(looper: Looper) : Handler(looper) {
        private val delayMillis = 3600000L
        private val what = 1

        fun sendDelayUpdate() {
            Logger.info(logTag, "sendDelayUpdate : 发送定时检查离线包任务")
            removeMessages(what)
            // Removing first keeps at most one check queued. handleMessage reschedules before
            // checking, so the cycle continues until destroy.
            sendEmptyMessageDelayed(what, delayMillis)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == what) {
                Logger.info(logTag, "handleMessage : 定时检查离线包")
                sendDelayUpdate()
                OfflinePackageManager.getInstance().checkUpdate(APP_ID, null)
            }
        }
    }

    private val updateHandler = UpdateHandler(Looper.getMainLooper())
    private val setupFlow: SetupFlowLoader by lazy {
        SetupFlowLoader(SetupFlowCallback(this), urlSuffix)
    }

    private fun loadHybridDebugUrl(): Boolean {
        if (AppPrefs.isHybridDebug()) {
            val debugUrl = HybridDebugHelper.getDebugUrl(APP_ID)
            // Returns true whenever a debug URL exists, even if webView is null and nothing was
            // loaded.
            if (debugUrl?.first == true) {
                Logger.info(logTag, "handleHybridProxy : 加载混合调试地址")
                webView?.webControl?.webEngine?.loadUrl(debugUrl.second + urlSuffix)
                return true
            }
        }

        return false
    }

    fun checkAndLoad(): Boolean {
        if (urlLoaded) return true
        if (loadHybridDebugUrl()) return true
        // Data is forwarded on every call until the URL is dispatched. urlLoaded becomes true even
        // when webView is null, which short-circuits all later calls.
        pendingData?.let {
            Logger.info(logTag, "checkAndLoad : data")
            webView?.webControl?.loaderListener?.onDataAvailable(it)
        }
        pendingUrl?.let {
            Logger.info(logTag, "checkAndLoad : url")
            webView?.webControl?.loaderListener?.onStartLoadUrl(it)
            urlLoaded = true
            return true
        }
        return false
    }

    fun destroy() {
        Logger.info(logTag, "destroy : removeCallbacksAndMessages")
        loadJob?.cancel()
        updateHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Unlike checkAndLoad, this ignores urlLoaded, so it can dispatch the stored URL again, and it
     * does not forward pending data.
     */
    fun loadPendingUrl() {
        if (loadHybridDebugUrl()) return
        pendingUrl?.let {
            Logger.info(logTag, "checkAndLoad : url")
            webView?.webControl?.loaderListener?.onStartLoadUrl(it)
            urlLoaded = true
        }
    }

    fun loadApp() {
        // Each call launches in a new main-thread scope and overwrites loadJob, so destroy cancels
        // only the latest launch.
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            if (!PortalLinkHelper.isPortalLink()) {
                withContext(Dispatchers.IO) {
                    Logger.info(logTag, "load : 非门户链接，需要清db ${Thread.currentThread().name}")
                    PortalConfigHelper.clearPortalDb(
                        AppGlobals.getApplication()
                    )
                }
            }

            if (!loadHybridDebugUrl()) {
                Logger.info(logTag, "load : 开始启动zip包解析逻辑")
                OfflinePackageManager.getInstance().loadPackage(APP_ID, setupFlow, true)
            }

            // Runs after either branch, so the first scheduled check comes an hour after loading
            // starts.
            updateHandler.sendDelayUpdate()
        }
    }
}
