package com.galvonex.domain

import androidx.annotation.DrawableRes

/**
 * An app on the work bench's common-app grid: a light app or web app (appType) opened at urlLink
 * with urlParam, shown with its logo URL or a built-in drawable.
 */
data class CommonAppBean(
    var name: String? = null,
    var appType: Int = 0,
    var appId: String? = null,
    var urlLink: String? = null,
    var appDesc: String? = null,
    var appLogo: String? = null,
    @DrawableRes var drawableId: Int = 0,
    var urlParam: String? = null,
)
