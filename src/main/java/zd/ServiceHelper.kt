package zd

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils

/**
 * URLs of the company server and the texts of its errors.
 */
object ServiceHelper {
    @JvmStatic
    fun buildUrl(path: String): String = UrlUtils.getFullUrl(path)

    /**
     * The server's message to show, null when it gave none.
     */
    @JvmStatic
    fun errorMessage(message: String?): String? = if (TextUtils.isEmpty(message?.trim())) null else message
}
