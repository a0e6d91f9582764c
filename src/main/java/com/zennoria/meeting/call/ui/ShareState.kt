package com.zennoria.meeting.call.ui

/**
 * What the live meeting shows: its people (NORMAL) or a shared file or screen, and the screen's
 * orientation when it was set. INVALID before anything is known.
 */
class ShareState(val type: Int, val orientation: Int) {

    fun isValid() = type != INVALID

    fun isNormal() = type == NORMAL

    fun snapshot() = ShareState(type, orientation)

    fun withOrientation(orientation: Int) = ShareState(type, orientation)

    companion object {
        const val INVALID = -1
        const val NORMAL = 0
        const val FILE = 1
        const val SCREEN = 2
    }
}
