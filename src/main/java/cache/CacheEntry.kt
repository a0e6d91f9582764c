package cache

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData

/**
 * A preloaded server reply, served to the page request it matches.
 */
interface CacheEntry {
    fun matches(jsData: RequestJsData): Boolean

    fun response(): String?
}
