package base

import com.google.gson.Gson
import xd.JsonParser

/**
 * The app's shared Gson, under the names Kotlin callers use.
 */
object GsonProvider {
    val gson: Gson
        get() = JsonParser.getGson()

    fun gson(): Gson = JsonParser.getGson()
}
