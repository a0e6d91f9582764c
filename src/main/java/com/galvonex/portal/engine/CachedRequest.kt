package com.galvonex.portal.engine

import cache.CacheEntry
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData

/**
 * A preloaded reply of path. A page request matches when it calls the same path and repeats the
 * values of the matching keys.
 */
class CachedRequest(
    private val path: String,
    private val params: Map<String, String>,
    private val matchKeys: List<String>,
    private val body: String?,
) : CacheEntry {

    override fun matches(jsData: RequestJsData): Boolean {
        val url = jsData.url ?: return false
        if (!url.substringBefore('?').endsWith(path)) return false
        return matchKeys.all { key -> jsData.params?.optString(key) == params[key] }
    }

    override fun response(): String? = body
}
