package com.galvonex.filestore

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import app.filemanager.cache.CacheCleaner
import com.melvenix.android.integration.GlideConfiguration
import com.galvonex.utils.RxUtils
import com.galvonex.utils.dialog.DialogUtils
import base.AppContext
import logging.Logger
import kotlin.jvm.JvmStatic
import p10.n_2
import u10.d_2

/**
 * 文件管理工具类
 *
 */
object FileStoreUtils {
    @JvmStatic
    fun clearMediaCache(activity: Activity?) {
        Logger.log("app_devops", "clearMediaCacheFromSystemCmd invoke start.")

        // The first callback does the clearing and the second handles its result. Errors are only
        // logged.
        RxUtils.subscribe(
            n_2<Boolean> { emitter ->
                val result = CacheCleaner.clearCaches()
                emitter.onNext(result)
                emitter.onComplete()
            },
            d_2<Boolean> { result: Boolean? ->
                val application: Application = AppContext.getApp()

                // Glide caches are cleared even when the activity is gone. The WebView caches need
                // a live activity, so they are skipped in that case.
                GlideConfiguration.clearMemoryCache(application)
                GlideConfiguration.clearDiskCache(application)

                if (DialogUtils.isActivityInvalid(activity)) {
                    return@d_2
                }
                // A failure here is printed and does not undo the Glide clearing.
                try {
                    WebView(activity!!).clearCache(true)
                    com.tencent.smtt.sdk.WebView(activity).clearCache(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            d_2<Throwable> { error: Throwable? ->
                Logger.logError(error?.message)
            }
        )

        Logger.log("app_devops", "clearMediaCacheFromSystemCmd invoke finished.")
    }


}
