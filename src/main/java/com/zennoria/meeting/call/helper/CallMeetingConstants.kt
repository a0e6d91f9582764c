/*
 * Exposes a lazily built, fixed set of eid strings through a read-only Set type.
 */
package com.zennoria.meeting.call.helper

object CallMeetingConstants {

    @get:JvmName("lazy_debugEidSets")
    private val debugEidSets by lazy {
        mutableSetOf<String>().apply {
            add("13639248")
            add("1816114")
            add("14504481")
            add("20105117")
            add("50014069")
        }
    }

    fun getDebugEidSets(): Set<String> = debugEidSets
}
