package com.galvonex.newappcenter.request

import com.galvonex.config.FeatureConfigsManager

/**
 * Which app center the company uses: the new one unless its feature config turns it off.
 */
object IntentRouter {
    @JvmStatic
    fun isNewAppCenterEnabled(): Boolean = FeatureConfigsManager.getInstance().getBoolean("newAppCenter", true)
}
