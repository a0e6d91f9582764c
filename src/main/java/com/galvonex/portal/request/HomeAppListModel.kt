package com.galvonex.portal.request

import com.galvonex.domain.CommonAppBean

/**
 * The work bench's common apps and whether they show in one line.
 */
data class HomeAppListModel(
    var apps: List<CommonAppBean>? = null,
    var singleLine: Boolean = false,
)
