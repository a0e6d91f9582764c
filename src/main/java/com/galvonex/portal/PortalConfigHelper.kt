package com.galvonex.portal

import android.content.Context
import app.prefs.TeamConfig
import com.galvonex.domain.CommonAppBean
import com.galvonex.domain.HeadCaseBean
import com.galvonex.portal.js.PortalBean
import com.google.gson.reflect.TypeToken
import xd.JsonParser

/**
 * The work bench portal's settings, kept in the current team's store: the common apps and their
 * line mode, the current portal, its mood card, and the app config a portal page reported.
 */
object PortalConfigHelper {

    private const val KEY_COMMON_APPS = "work_bench_common_app_2"
    private const val KEY_SINGLE_LINE = "portal_single_line"
    private const val KEY_CURRENT_PORTAL = "portal_current"
    private const val KEY_EXTRA_APP = "portal_extra_app"
    private const val KEY_MODE_ID = "portal_mode_id"
    private const val KEY_BG_COLOR = "portal_bg_color"

    private fun prefs() = TeamConfig.getPreferences()

    /** Two lines of common apps unless the portal said otherwise. */
    @JvmStatic
    fun isSingleLineDefault(): Boolean = false

    @JvmStatic
    fun isSingleLine(): Boolean = prefs().getBoolean(KEY_SINGLE_LINE, isSingleLineDefault())

    @JvmStatic
    fun saveSingleLine(singleLine: Boolean) = prefs().putBoolean(KEY_SINGLE_LINE, singleLine)

    @JvmStatic
    fun getCommonApps(): List<CommonAppBean> {
        val json = prefs().getString(KEY_COMMON_APPS, "[]")
        return try {
            JsonParser.getGson().fromJson<List<CommonAppBean>>(json, object : TypeToken<List<CommonAppBean>>() {}.type)
                ?: emptyList()
        } catch (e: RuntimeException) {
            emptyList()
        }
    }

    @JvmStatic
    fun saveCommonApps(apps: List<CommonAppBean>) = prefs().putString(KEY_COMMON_APPS, JsonParser.getGson().toJson(apps))

    /** A temporary app the portal added after the common apps. */
    @JvmStatic
    fun hasExtraApp(): Boolean = prefs().contains(KEY_EXTRA_APP)

    @JvmStatic
    fun getExtraApp(): CommonAppBean =
        JsonParser.getGson().fromJson(prefs().getString(KEY_EXTRA_APP, "{}"), CommonAppBean::class.java)

    @JvmStatic
    fun saveCurrentPortal(portal: PortalBean?) {
        if (portal == null) prefs().remove(KEY_CURRENT_PORTAL)
        else prefs().putString(KEY_CURRENT_PORTAL, JsonParser.getGson().toJson(portal))
    }

    /**
     * The current portal when id is null or its own; a portal known only by id otherwise.
     */
    @JvmStatic
    @JvmOverloads
    fun getPortalById(id: String? = null): PortalBean? {
        val current = prefs().getString(KEY_CURRENT_PORTAL, null)
            ?.let { JsonParser.getGson().fromJson(it, PortalBean::class.java) }
        return when {
            id == null || id == current?.id -> current
            else -> PortalBean(id)
        }
    }

    /**
     * Keeps the card as the one shown first next time.
     */
    @JvmStatic
    fun saveHeadCase(portal: PortalBean?, headCase: HeadCaseBean) {
        TeamConfig.setWorkBenchHeadCase(JsonParser.getGson().toJson(headCase))
    }

    /**
     * Stores the config a portal page reported; true when the line mode changed.
     */
    @JvmStatic
    fun updateAppConfig(singleLine: Boolean, modeId: String?, bgColor: String?): Boolean {
        val changed = isSingleLine() != singleLine
        saveSingleLine(singleLine)
        prefs().putString(KEY_MODE_ID, modeId)
        prefs().putString(KEY_BG_COLOR, bgColor)
        return changed
    }

    /**
     * Forgets the portal's own data: the current portal, its temporary app and page config.
     */
    @JvmStatic
    fun clearPortalDb(context: Context) {
        for (key in arrayOf(KEY_CURRENT_PORTAL, KEY_EXTRA_APP, KEY_MODE_ID, KEY_BG_COLOR)) {
            prefs().remove(key)
        }
    }
}
