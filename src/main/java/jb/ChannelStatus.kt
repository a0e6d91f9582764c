package jb

import android.content.pm.PackageManager
import app.core.AppGlobals
import com.galvonex.config.FeatureConfigsManager

/**
 * The state of the FCM push channel: whether the company turned it on, and whether this device
 * has Google Play services to deliver it.
 */
object ChannelStatus {

    private const val PLAY_SERVICES = "com.google.android.gms"

    fun isEnabled(): Boolean = FeatureConfigsManager.getInstance().getBoolean("fcmPushEnable", false)

    fun isAvailable(): Boolean = try {
        AppGlobals.getApplication().packageManager.getPackageInfo(PLAY_SERVICES, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
