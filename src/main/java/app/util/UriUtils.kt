/*
 * Rebuilds this Uri's query without the given key, keeping each other parameter name once.
 */
package app.util

import android.net.Uri

/**
 * @description 去除 Uri 中的某个查询参数
 */
fun Uri.removeQueryParam(key: String): Uri {
    val params = queryParameterNames
    val builder = buildUpon().clearQuery()
    params.forEach {
        if (it != key) {
            // getQueryParameter returns only the first value, so a=1&a=2 comes back as a=1.
            builder.appendQueryParameter(it, getQueryParameter(it))
        }
    }
    return builder.build()
}
