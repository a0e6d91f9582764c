package com.galvonex.web.task

import com.galvonex.room.webTask.WebTaskEntity
import com.galvonex.web.miniapp.MiniAppParams
import com.galvonex.web.ui.WebParams

/**
 * A floating task as listed: its stored row, the app's logo and title, and what reopens it.
 */
data class WebTaskInfo(
    val entity: WebTaskEntity,
    val logo: String?,
    val title: String?,
    var webParams: WebParams? = null,
    var miniAppParams: MiniAppParams? = null,
)
