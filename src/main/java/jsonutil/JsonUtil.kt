@file:JvmName("JsonUtil")

package jsonutil

import com.google.gson.JsonObject

/**
 * The member as text; "" when it is absent or null.
 */
fun optString(obj: JsonObject, key: String): String {
    val value = obj.get(key)
    return if (value == null || value.isJsonNull) "" else value.asString
}
