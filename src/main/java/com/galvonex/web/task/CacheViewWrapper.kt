package com.galvonex.web.task

import com.galvonex.web.ui.WebTaskDelegate
import com.galvonex.web.view.SampleWebView
import lifecycle.ActivityListener

/**
 * A web view kept for a floating task, with the delegate that follows its host screens.
 */
class CacheViewWrapper(
    val uid: String,
    val view: SampleWebView,
    val controller: WebTaskDelegate,
    var type: Type,
) {
    /** Told when the view moves to another screen or loses its screen. */
    var activityListener: ActivityListener? = null

    enum class Type {
        /** A page opened normally, not floating. */
        OUT_NORMAL,
        /** A page opened normally that was floating; the old view was replaced. */
        OUT_CONTAINS,
        /** A floating page whose view is still alive. */
        FLOAT_ACTIVE,
        /** A floating page whose view was destroyed; it loads again. */
        FLOAT_DESTROYED,
    }

    override fun toString(): String = "CacheViewWrapper(uid=$uid, type=$type)"
}
