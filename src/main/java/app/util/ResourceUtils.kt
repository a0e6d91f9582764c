/*
 * Looks up app resources by name through the global app context, reads asset files as text, and
 * parses a chat-app JSON list into ChatAppBean objects. The by-name lookups turn a missing
 * identifier or a failed load into null instead of throwing. When needLang is set, parseChatApps
 * uses getStringByName to replace each appName with a localized string. Every method gets its
 * context from AppContext, so that must be ready before any call.
 */
package app.util

import android.content.res.Resources
import android.graphics.drawable.Drawable
import base.AppContext
import com.galvonex.room.chatapp.ChatAppBean
import com.galvonex.utils.JsonUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

object ResourceUtils {

    /**
     * get drawable by name
     * @param resName 图片资源名
     * @return if exists, return drawable or null
     */
    @JvmStatic
    fun getDrawableByName(resName: String): Drawable? {
        val resources: Resources = AppContext.getContext().resources
        val res =
            resources.getIdentifier(resName, "drawable", AppContext.getContext().getPackageName())
        // getIdentifier returns 0 when no drawable has this name, so that case returns null
        // without trying to load.
        if (res == 0) {
            return null
        }
        var drawable: Drawable? = null
        try {
            // Any exception while loading is swallowed and the method returns null.
            drawable = resources.getDrawable(res, null)
        } catch (e: Exception) {
        }
        return drawable
    }

    fun getString(resId: Int): String = AppContext.getContext().getString(resId)

    /**
     * get String by name
     * @param stringName 文字资源名
     * @return if exists, return string or null
     */
    private fun getStringByName(stringName: String): String? {
        val resources: Resources = AppContext.getContext().resources
        val res = resources.getIdentifier(stringName, "string", AppContext.getContext().getPackageName())
        if (res == 0) {
            return null
        }
        var result: String? = null
        try {
            result = resources.getString(res)
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * to parse chat apps data
     */
    @JvmStatic
    fun parseChatApps(json: String, needLang: Boolean): List<ChatAppBean> {
        // A null parse result or a missing "app" array gives an empty list rather than an error.
        val result = JsonUtils.parseJsonObject(json) ?: return emptyList()
        val jsonArray = result.optJSONArray("app") ?: return emptyList()
        val count = jsonArray.length()
        val chatAppBeans: MutableList<ChatAppBean> = ArrayList<ChatAppBean>()
        for (i in 0 until count) {
            val bean = jsonArray.optJSONObject(i)
            // Array entries that are not JSON objects are skipped. Missing fields fall back to
            // optString's empty string and optInt's 0.
            if (bean != null) {
                var appName = bean.optString("appName")
                if (needLang) {
                    // Here appName is used as a string resource name, and if no such resource
                    // exists the name becomes empty rather than the raw key.
                    appName = getStringByName(appName) ?: ""
                }
                val appUrl = bean.optString("appUrl")
                val appType = bean.optInt("appType")
                val iconUrl = bean.optString("iconUrl")
                val groupRange = bean.optInt("groupRange")
                val groupType = bean.optInt("groupType")
                chatAppBeans.add(
                    ChatAppBean(
                        appName,
                        appUrl,
                        appType,
                        iconUrl,
                        groupRange,
                        groupType
                    )
                )
            }
        }
        return chatAppBeans
    }

    /**
     * 读取assets目录下的文件
     */
    @JvmStatic
    fun readAssetText(fileName: String): String {
        val sb = StringBuilder()
        val context = AppContext.getContext()
        try {
            // use closes the reader even if reading throws. Each line gets a trailing newline, so
            // a file with lines "a" and "b" comes back as "a\nb\n".
            BufferedReader(
                InputStreamReader(
                    context.assets.open(fileName),
                    StandardCharsets.UTF_8
                )
            ).use { reader ->
                var str: String? = reader.readLine()
                while (str != null) {
                    sb.append(str).append("\n")
                    str = reader.readLine()
                }
            }
        } catch (e: IOException) {
        }
        // An IOException is swallowed, and the method returns whatever text was read before it,
        // possibly empty.
        return sb.toString()
    }
}
