package com.galvonex.portal

import com.galvonex.config.FeatureConfigsManager

/**
 * Whether the company's work bench is a portal link (a portal page of its own) rather than the
 * built-in portal, by the company's feature config.
 */
object PortalLinkHelper {
    @JvmStatic
    fun isPortalLink(): Boolean = FeatureConfigsManager.getInstance().getBoolean("portalLink", false)
}
