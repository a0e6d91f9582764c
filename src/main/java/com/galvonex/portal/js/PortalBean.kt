package com.galvonex.portal.js

/**
 * A portal the work bench can show; a third-party portal is a page of its own.
 */
data class PortalBean(
    val id: String? = null,
    val isThirdPortal: Boolean = false,
)
