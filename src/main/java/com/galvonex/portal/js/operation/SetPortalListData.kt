package com.galvonex.portal.js.operation

import com.galvonex.portal.js.PortalBean

/**
 * The portals a page offers, and the one shown first.
 */
data class SetPortalListData(
    val portalList: List<PortalBean>? = null,
    val defaultPortalId: String? = null,
)
