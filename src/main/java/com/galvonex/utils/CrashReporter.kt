/*
 * Sets up Firebase Crashlytics outside debug runtimes. It enables collection and attaches the
 * device id, channel and current user id as crash metadata. Any exception is logged under
 * firebase_crash_issue instead of being thrown.
 */
package com.galvonex.utils

import android.text.TextUtils
import channel.ChannelInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dornemex.eas.eclite.model.Me
import runtime.RuntimeEnvironment
import analytics.ErrorLogger

object CrashReporter {

    /** The reporter itself, for Java callers. */
    @JvmField
    val instance: CrashReporter = this

    fun initCrashlytics() {
        if (RuntimeEnvironment.isDebug()) return
        if (TextUtils.isEmpty("hxsjyt")) {
            try {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
                // The deviceId key is set only when the id is non-null.
                DeviceIdManager.getInstance().getDeviceId()?.let {
                    FirebaseCrashlytics.getInstance().setCustomKey("deviceId", it)
                }
                FirebaseCrashlytics.getInstance().setCustomKey("channel", ChannelInfo.getChannel())
                // The user id is set only when it is non-empty.
                if (!TextUtils.isEmpty(Me.get().id)) {
                    FirebaseCrashlytics.getInstance().setUserId(Me.get().id)
                }
            } catch (e: Exception) {
                ErrorLogger.log("firebase_crash_issue", e.localizedMessage)
            }
        }
    }
}
