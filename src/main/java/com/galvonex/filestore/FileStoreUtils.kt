package com.galvonex.filestore

import android.app.Activity
import android.app.Application
import android.webkit.WebView
import app.filemanager.cache.CacheCleaner
import com.melvenix.android.integration.GlideConfiguration
import com.galvonex.utils.RxUtils
import com.galvonex.utils.dialog.DialogUtils
import core.AppContext
import logging.Logger
import kotlin.jvm.JvmStatic
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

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
            ObservableOnSubscribe<Boolean> { emitter ->
                val result = CacheCleaner.clearCaches()
                emitter.onNext(result)
                emitter.onComplete()
            },
            Consumer<Boolean> { result: Boolean? ->
                val application: Application = AppContext.getApp()

                // Glide caches are cleared even when the activity is gone. The WebView caches need
                // a live activity, so they are skipped in that case.
                GlideConfiguration.clearMemoryCache(application)
                GlideConfiguration.clearDiskCache(application)

                if (DialogUtils.isActivityInvalid(activity)) {
                    return@Consumer
                }
                // A failure here is printed and does not undo the Glide clearing.
                try {
                    WebView(activity!!).clearCache(true)
                    com.tencent.smtt.sdk.WebView(activity).clearCache(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Consumer<Throwable> { error: Throwable? ->
                Logger.logError(error?.message)
            }
        )

        Logger.log("app_devops", "clearMediaCacheFromSystemCmd invoke finished.")
    }


}
