package com.galvonex.contact.services

/**
 * A group of frequent contacts the user made, with how many people it holds.
 */
data class FrequentContactsGroup(
    var groupId: String? = null,
    var groupName: String? = null,
    var sort: Int = 0,
    var count: Int = 0
)
