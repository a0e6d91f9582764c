package com.galvonex.web.task

import com.galvonex.room.webTask.WebTaskEntity

/**
 * A row of the task manager: the task's stored row, its name and icon.
 */
class MutableWebTaskEntity(
    var entity: WebTaskEntity?,
    var name: String?,
    var iconUrl: String?,
)
