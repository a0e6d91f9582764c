package com.galvonex.room.webTask

/**
 * A web page or mini app kept as a floating task: one row of the web_task table.
 */
data class WebTaskEntity(
    var uid: String,
    var taskType: Int,
    var snapshotTime: Long,
    var snapshotPath: String,
    var snapshotWidth: Int,
    var snapshotHeight: Int,
    var paramsJson: String?
)
