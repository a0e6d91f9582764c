package com.galvonex.contact.status.domain

import org.json.JSONObject

/**
 * A person's work status: an emoji code and a text, valid until endTime.
 */
data class StatusInfo(
    var personId: String? = null,
    var emoji: String? = null,
    var content: String? = null,
    var endTime: Long = 0
) {
    companion object {
        /** Reads a status JSON object; text that is not one gives an empty status. */
        fun parse(json: String?): StatusInfo {
            val obj = try {
                JSONObject(json ?: "")
            } catch (e: Exception) {
                return StatusInfo()
            }
            return StatusInfo(
                obj.optString("personId").ifEmpty { null },
                obj.optString("emoji").ifEmpty { null },
                obj.optString("content").ifEmpty { null },
                obj.optLong("endTime")
            )
        }
    }
}
