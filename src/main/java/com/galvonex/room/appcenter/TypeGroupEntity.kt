package com.galvonex.room.appcenter

/**
 * A group of the app center as the server lists it: its name, id and the ids of its apps.
 */
data class TypeGroupEntity(
    var name: String? = null,
    var id: String? = null,
    var appIds: List<String> = emptyList(),
)
