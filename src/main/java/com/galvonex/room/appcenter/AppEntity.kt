package com.galvonex.room.appcenter

/**
 * An app of the app center: ids and names, logo, the category it is listed under (categoryId,
 * categoryName, the category's order cseq), whether it opens as a hybrid (offline) app, and
 * fIsSelf 1 for an app the company published itself, and its home page appUrl (not stored).
 */
data class AppEntity(
    var appId: String? = null,
    var appName: String? = null,
    var appEnName: String? = null,
    var appLogo: String? = null,
    var isEnableHybrid: Boolean = false,
    var hybridInfo: String? = null,
    var categoryId: Long? = null,
    var categoryName: String? = null,
    var cseq: Int = 0,
    var fIsSelf: Int? = null,
    var appUrl: String? = null
)
