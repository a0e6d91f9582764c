package com.galvonex.contact.services.model

/**
 * The server's yes/no answer to a change: whether it was made.
 */
data class Flag(var flag: Boolean = false)
