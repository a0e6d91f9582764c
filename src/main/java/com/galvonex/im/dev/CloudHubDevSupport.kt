package com.galvonex.im.dev

import org.json.JSONArray
import org.json.JSONObject

/**
 * A support request sent as a chat message to a user's device (e.g. "uploadLog" for the given
 * days), or the device's answer (the uploaded log's file).
 */
data class CloudHubDevSupport(val req: SupportParams? = null) {

    data class SupportParams(
        val action: String,
        val fileIds: List<String>? = null,
        val length: Long? = null,
        val fileName: String? = null,
        val days: String? = null,
    )

    fun toJson(): JSONObject {
        val json = JSONObject()
        req?.let { r ->
            val params = JSONObject().put("action", r.action)
            r.fileIds?.let { params.put("fileIds", JSONArray(it)) }
            r.length?.let { params.put("length", it) }
            r.fileName?.let { params.put("fileName", it) }
            r.days?.let { params.put("days", it) }
            json.put("req", params)
        }
        return json
    }
}
