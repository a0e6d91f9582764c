/*
 * Holds two separate pieces of app-center state for the UI. The first merges the cached type
 * groups and apps from AppCenterDaoHelper. Each DAO emission bumps a counter, and once both lists
 * exist the apps are bucketed by category and copied into each type group whose ids they match.
 * Apps that no group claims go to a catch-all group, and the result is posted to resultLiveData.
 * The second reads the common-app list from TeamConfig preferences, may append a setting entry,
 * and splits the list into pages of 8; this happens only when refresh is called.
 */
package com.galvonex.newappcenter.ui.home

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.prefs.TeamConfig
import app.prefs.YzjPrefs
import com.google.gson.JsonSyntaxException
import com.galvonex.newappcenter.dao.AppCenterDaoHelper
import com.galvonex.newappcenter.data.AppNewEntity
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.newappcenter.data.AppTypeGroupEntity
import com.galvonex.domain.CommonAppBean
import com.galvonex.room.appcenter.AppEntity
import com.galvonex.room.appcenter.TypeGroupEntity
import logging.Logger
import res.R
import resources.ResStrings
import base.AppContext
import com.galvonex.utils.JsonUtils
import kotlin.math.ceil

class AppCenterNewViewModel : ViewModel() {
    /**
     * Common apps last loaded by reloadCommonApps; updateAppPages pages over this list plus the
     * optional setting entry.
     */
    private val commonApps = mutableListOf<CommonAppBean>()
    private val commonAppPages = MutableLiveData<List<List<CommonAppBean>>>()
    /**
     * MediatorLiveData only collects from its sources while it has an active observer, so no merge
     * runs until the UI observes getAppCenterResult.
     */
    private val resultLiveData = MediatorLiveData<AppNewEntity>()
    /**
     * Counts emissions from the two DAO sources since the last merge. finishLiveData turns true from
     * the second one on, and the merge resets it to 0 once both lists are set.
     */
    private var loadedCount = 0
    /**
     * Latest value from each DAO source, read back by the finishLiveData observer when it fires.
     */
    private val typeGroupsLiveData = MutableLiveData<List<TypeGroupEntity>>()
    private val appsLiveData = MutableLiveData<List<AppEntity>>()
    private val finishLiveData = MutableLiveData<Boolean>()

    init {
        resultLiveData.addSource(AppCenterDaoHelper.typeGroups()) {
            typeGroupsLiveData.value = it
            loadedCount++
            finishLiveData.value = loadedCount >= 2
        }
        resultLiveData.addSource(AppCenterDaoHelper.apps()) {
            appsLiveData.value = it
            loadedCount++
            finishLiveData.value = loadedCount >= 2
        }
        // Once both sources have loaded, sort the apps into their type groups;
        // apps that belong to no group end up in an extra "other" group.
        resultLiveData.addSource(finishLiveData) {
            // One list can still be null, for example when apps emits twice before type groups
            // emits once; the merge then returns early without resetting loadedCount.
            if (it) {
                val appEntities = appsLiveData.value ?: return@addSource
                val typeGroups = typeGroupsLiveData.value ?: return@addSource
                // The counter is reset only once both lists exist, so the next pair of emissions
                // starts the next merge. If either list is empty the counter is still reset, but
                // nothing is posted and the previous result stays.
                loadedCount = 0
                if (appEntities.isNotEmpty() && typeGroups.isNotEmpty()) {
                    val typeGroupEntities = convertTypeGroups(typeGroups)
                    val appSortedEntities = groupAppsByCategory(appEntities)
                    // Holds every app placed in at least one type group; an app listed by several
                    // groups is placed in each of them but counted once here.
                    val setSortIds = HashSet<AppEntity>()
                    val tmp = mutableListOf<AppTypeGroupEntity>()
                    // For each type group, walk the category buckets in sorted order and keep only
                    // the apps whose appId the group lists. For example, group ids [a, b], with a
                    // in category X and b in category Y, yield two sub-entries.
                    typeGroupEntities.forEach { typeGroup ->
                        appSortedEntities.forEach { appSortedEntity ->
                            val tmpEnties = ArrayList<AppEntity>()
                            appSortedEntity.apps.forEach { appEntity ->
                                if (typeGroup.appIds.contains(appEntity.appId)) {
                                    tmpEnties.add(appEntity)
                                    setSortIds.add(appEntity)
                                }
                            }
                            if (tmpEnties.isNotEmpty()) {
                                // A new entity is built so the shared appSortedEntities buckets
                                // stay unchanged; size is copied from the full bucket, not from
                                // tmpEnties.
                                val newEntity = AppSortedEntity()
                                newEntity.apps = tmpEnties
                                newEntity.categoryId = appSortedEntity.categoryId
                                newEntity.categoryName = appSortedEntity.categoryName
                                newEntity.seq = appSortedEntity.seq
                                newEntity.size = appSortedEntity.size
                                typeGroup.appEntities.add(newEntity)
                            }
                        }
                        // Type groups that matched no app are collected here and removed only
                        // after the catch-all group has been appended.
                        if (typeGroup.appEntities.isEmpty()) {
                            tmp.add(typeGroup)
                        }
                    }
                    // Example: 10 apps with 7 claimed by some group leaves 3, which are grouped
                    // again by category under a group with id "-1".
                    if (setSortIds.size < appEntities.size) {
                        val otherTypeGroup = AppTypeGroupEntity(
                            AppContext.getApp().getString(R.string.comm_str_other), "-1",
                            mutableListOf(), ArrayList()
                        )
                        val leftApps =
                            appEntities.toMutableList().also { it.removeAll(setSortIds) }
                        otherTypeGroup.appEntities.addAll(groupAppsByCategory(leftApps))
                        typeGroupEntities.add(otherTypeGroup)
                    }
                    if (tmp.isNotEmpty()) {
                        typeGroupEntities.removeAll(tmp)
                        tmp.clear()
                    }
                    // The second argument is the full per-category list, independent of any type
                    // group.
                    val result = AppNewEntity(typeGroupEntities, appSortedEntities)
                    resultLiveData.value = result
                }
            }
        }
    }

    /**
     * Buckets apps by categoryId, with null as its own key, and takes each bucket's name and seq
     * from its first app. It then sorts the buckets by AppSortedEntity's own ordering.
     */
    private fun groupAppsByCategory(list: List<AppEntity>): MutableList<AppSortedEntity> {
        val map = mutableMapOf<Long?, MutableList<AppEntity>>()
        list.forEach { app ->
            val key = app.categoryId
            val apps = map[key] ?: mutableListOf<AppEntity>().also {
                map[key] = it
            }
            apps.add(app)
        }
        val appsList = mutableListOf<AppSortedEntity>()
        map.entries.forEach { entry ->
            val apps = entry.value as ArrayList<AppEntity>
            val item = AppSortedEntity(
                apps = apps,
                categoryName = apps.first().categoryName,
                categoryId = apps.first().categoryId,
                seq = apps.first().cseq,
                size = apps.size
            )
            appsList.add(item)
        }
        appsList.sort()
        Logger.info("appCenterModule", "appsSort success categroySize=${appsList.size}")
        return appsList
    }

    /**
     * Drops type groups with an empty appIds list so they never reach the merge; it returns an
     * ArrayList because the merge appends the catch-all group to it.
     */
    private fun convertTypeGroups(typeGroups: List<TypeGroupEntity>): ArrayList<AppTypeGroupEntity> {
        val data = mutableListOf<AppTypeGroupEntity>()
        typeGroups.forEach {
            if (it.appIds.isNotEmpty()) data.add(AppTypeGroupEntity(it.name, it.id, it.appIds, ArrayList()))
        }
        return ArrayList(data)
    }

    /**
     * Falls back to "10661" when the stored id is missing or empty.
     */
    private fun getAppSettingId(): String {
        return (YzjPrefs.getInstance().getString("app_setting_app_id")
            ?.ifEmpty { null }
            ?: "10661")
    }

    /**
     * Appended after the common apps when isAppSettingShown is true; its id and URL parameter are
     * read from YzjPrefs on each call.
     */
    private fun buildAppSettingBean(): CommonAppBean {
        val appId = getAppSettingId()
        return CommonAppBean(
            name = ResStrings.getString2(R.string.app_list_setting),
            appType = 4,
            appId = appId,
            urlLink = "https://www.portal.example",
            "",
            drawableId = R.drawable.common_app_setting,
            urlParam = getAppSettingUrlParam(),
        )
    }

    /**
     * Returns a fixed bean for each id handled below and null for any other id.
     */
    private fun createPresetAppBean(appId: String): CommonAppBean? {
        return when (appId) {
            "10661" -> CommonAppBean(
                name = ResStrings.getString2(R.string.app_list_setting),
                appType = 4,
                appId = "10661",
                urlLink = "https://www.portal.example",
                "",
                drawableId = R.drawable.common_app_setting,
                urlParam = getAppSettingUrlParam(),
            )

            "900001" -> CommonAppBean(
                "签到",
                1,
                "900001",
                "cloudhub://localFunction?name=signin&type=home&detailURL=https%3A%2F%2Fdo.portal.example%2Fattendance-mobile%2Fstatic%2Fguidance%2Findex.html",
                "",
                "https://www.portal.example/mcloud/download.action?filename=900001.png&type=1&t=1524560836000_4638"
            )

            "101091433" -> CommonAppBean(
                "语音会议",
                4,
                "101091433",
                "http://do.office.example/clout/views/voiceconference/conference-guide.jsp",
                "",
                "https://www.portal.example/mcloud/download.action?filename=101091433.png&type=1&t=1524560926000_4760"
            )

            "101091498" -> CommonAppBean(
                "企业云盘",
                4,
                "101091498",
                "https://pan.storage.example/yun/recent/index",
                "",
                "https://www.portal.example/mcloud/download.action?filename=101091498.png&type=1&t=1524560819000_1990"
            )

            "101091429" -> CommonAppBean(
                "工作汇报",
                4,
                "101091429",
                "https://www.portal.example/workreport-web/home/index.html",
                "",
                "https://www.portal.example/mcloud/download.action?filename=101091429.png&type=1&t=1524560759000_4027"
            )

            else -> null
        }
    }

    /**
     * Parses the JSON list stored under cacheKey; a JsonSyntaxException is treated the same as no
     * cache.
     */
    private fun loadCommonApps(): List<CommonAppBean> {
        val json = TeamConfig.getPreferences().getString(cacheKey, "[]")
        val currentAppsLocal: List<CommonAppBean>? = try {
            JsonUtils.fromJsonList(json, CommonAppBean::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
        // Fall back to the preset apps when nothing valid is cached
        if (currentAppsLocal.isNullOrEmpty()) {
            // The !! holds because createPresetAppBean handles both of these ids.
            return mutableListOf(
                createPresetAppBean("101091433")!!,
                createPresetAppBean("101091429")!!
            )
        }
        return currentAppsLocal
    }

    /**
     * Replaces the in-memory list rather than merging into it, then rebuilds the pages.
     */
    private fun reloadCommonApps() {
        commonApps.clear()
        commonApps.addAll(loadCommonApps())
        updateAppPages()
    }

    private fun updateAppPages() {
        // Works on a copy so that appending the setting entry leaves commonApps unchanged.
        val statics = mutableListOf<CommonAppBean>().apply { addAll(commonApps) }
        if (isAppSettingShown()) statics.add(buildAppSettingBean())
        // Pages of 8 apps each, at most 6 pages
        val appPages = mutableListOf<List<CommonAppBean>>()
        // Example: 17 apps plus the setting entry make 18 entries, and ceil(18/8)=3 pages of 8, 8
        // and 2. 60 entries give ceil(7.5)=8, capped to 6, so only the first 48 are shown.
        val pageCount =
            minOf(ceil(statics.size / 8.0).toInt(), 6)
        for (i in 0 until pageCount) {
            // Only the last page can be short, so only that page clamps its end index to
            // statics.size.
            if (i == pageCount - 1) {
                appPages.add(
                    statics.subList(
                        i * 8,
                        minOf((i + 1) * 8, statics.size)
                    )
                )
            } else {
                appPages.add(
                    statics.subList(
                        i * 8,
                        (i + 1) * 8
                    )
                )
            }
        }
        Log.i("appCenter", "updateAppList: ${appPages.size}")
        commonAppPages.value = appPages
    }

    private fun getAppSettingUrlParam(): String? {
        return YzjPrefs.getInstance().getString("app_setting_url_param")
    }

    private fun isAppSettingShown(): Boolean {
        return YzjPrefs.getInstance().getBoolean("show_app_setting", true)
    }

    fun getAppCenterResult(): LiveData<AppNewEntity> {
        return resultLiveData
    }

    /**
     * Key in TeamConfig preferences that holds the common-app list as JSON; a missing key reads as
     * an empty array.
     */
    private val cacheKey = "work_bench_common_app_2"

    fun getCommonAppPages(): LiveData<List<List<CommonAppBean>>> {
        return commonAppPages
    }

    /**
     * Reloads from preferences and posts new pages; getCommonAppPages has no value until this is
     * first called.
     */
    fun refresh() {
        reloadCommonApps()
    }
}
