package com.galvonex.contact.services.model

/**
 * The current user's private remark on a colleague, with when it was last changed.
 */
data class ContactRemark(
    var personId: String? = null,
    var remark: String? = null,
    var updateTime: Long = 0
)
