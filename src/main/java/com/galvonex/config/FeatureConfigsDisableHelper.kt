package com.galvonex.config

/**
 * Features the server switched off, listed comma-separated in the "disableFeatures" config.
 */
object FeatureConfigsDisableHelper {

    @JvmStatic
    fun isDisabled(feature: String): Boolean {
        val disabled = FeatureConfigsManager.getInstance().getStringConfig("disableFeatures", "")
        return disabled.split(",").any { it.trim() == feature }
    }
}
