package com.galvonex.delegate

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.api.DRouter
import com.melvenix.android.domain.PushMessage
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands schemes and pushes to the modules that claim them, and holds the cast and media state
 * the modules set.
 */
object DelegateHelper {

    /** Screen casting is offered. */
    @Volatile
    var isEnableCast = false

    /** A cast session is running; pushes are not shown meanwhile. */
    @Volatile
    var isUsingCast = false

    /** A module holds the microphone or camera, e.g. a meeting; recording is refused. */
    @Volatile
    var isUsingMedia = false

    private val pushParsers = CopyOnWriteArrayList<(PushMessage) -> Boolean>()

    /**
     * Lets a module claim pushes; a parser returns true for a message it handled.
     */
    fun addPushParser(parser: (PushMessage) -> Boolean) {
        pushParsers.add(parser)
    }

    /**
     * True when a registered INormalSchemeDelegate handled the scheme.
     */
    fun parseNormalScheme(activity: FragmentActivity, uri: Uri): Boolean {
        return DRouter.build(INormalSchemeDelegate::class.java).getAllService()
            .any { it.parseNormalScheme(activity, uri) }
    }

    /**
     * True when a registered ILocalSchemeDelegate handled the local scheme's host and JSON.
     */
    fun parseLocalScheme(activity: FragmentActivity, host: String, json: JSONObject?): Boolean {
        return DRouter.build(ILocalSchemeDelegate::class.java).getAllService()
            .any { it.parseLocalScheme(activity, host, json) }
    }

    fun parsePush(msg: PushMessage): Boolean {
        return pushParsers.any { it(msg) }
    }

    /**
     * The account signed out of push: casting and media use end with it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun parseAccountUnRegister(context: Context) {
        isUsingCast = false
        isUsingMedia = false
    }
}
