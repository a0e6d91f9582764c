package com.galvonex.portal.engine

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The workbench portal. While the app starts, and again after a login, it preloads the portal's
 * first requests into its cache, which the portal screen reads before going to the network; the
 * start screen attaches it to the container the portal is shown in.
 */
class PortalEngine private constructor() {

    private var cache = PortalCacheRequestHelper()
    private var preloaded = false
    private var host: WeakReference<Activity>? = null

    /**
     * The container of the attached start screen that shows the portal, 0 before attach.
     */
    var containerId = 0
        private set

    fun getCache(): PortalCacheRequestHelper = cache

    /**
     * The start screen the portal is attached to, while it lives.
     */
    fun getHost(): Activity? = host?.get()?.takeUnless { it.isFinishing }

    companion object {
        @JvmStatic
        val instance: PortalEngine by lazy { PortalEngine() }

        /**
         * Starts loading the portal's cache once per process.
         */
        @JvmStatic
        fun preload() {
            val engine = instance
            synchronized(engine) {
                if (engine.preloaded) return
                engine.preloaded = true
            }
            engine.cache.loadCache()
        }

        /**
         * Loads the cache again, with a new window, for the account just logged in.
         */
        @JvmStatic
        fun reload() {
            val engine = instance
            synchronized(engine) {
                engine.preloaded = true
                engine.cache = PortalCacheRequestHelper()
            }
            engine.cache.loadCache()
        }

        @JvmStatic
        fun attach(activity: Activity, containerId: Int) {
            instance.host = WeakReference(activity)
            instance.containerId = containerId
        }
    }
}
