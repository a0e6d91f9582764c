/*
 * Turns the cached app list from AppCenterDaoHelper into sorted category groups, optionally led by
 * a group of recently published apps, and exposes them through getSortedApps. It also sends a
 * one-off network request for app authorization info and hands the result to a lambda supplied by
 * the caller.
 */
package com.galvonex.newappcenter.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.config.FeatureConfigsManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.dao.AppCenterDaoHelper
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.newappcenter.request.HasAppAuthRequest
import com.galvonex.room.appcenter.AppEntity
import logging.Logger
import res.R
import resources.ResStrings

class AppCenterViewModel : ViewModel() {
    private val sortedAppsLiveData = MediatorLiveData<List<AppSortedEntity>>()

    init {
        sortedAppsLiveData.addSource(AppCenterDaoHelper.apps()) { list ->
            Logger.info("appCenterModule", "apps cache onChanged. list size=${list.size}")
            // Empty emissions are skipped, so the last non-empty grouping stays visible.
            if (list.isNotEmpty()) {
                sortedAppsLiveData.value = sortApps(list)
            }
        }
    }

    fun sortApps(apps: List<AppEntity>): List<AppSortedEntity> {
        // When the hideRecentPublish feature flag is true, no recent group is built.
        val disableRecentApps = FeatureConfigsManager.getInstance()
            .getBoolean("hideRecentPublish", false)
        val listRecentPublish = mutableListOf<AppEntity>()
        val groupMap = mutableMapOf<Long?, MutableList<AppEntity>>()
        apps.forEach { app ->
            app.fIsSelf?.let {
                // Apps with fIsSelf == 1 also stay in their normal category group, which is built
                // below.
                if (it == 1 && !disableRecentApps) {
                    listRecentPublish.add(app)
                }
            }
            val key = app.categoryId
            val apps = groupMap[key] ?: mutableListOf<AppEntity>().also {
                groupMap[key] = it
            }
            apps.add(app)
        }
        val sortedGroups = mutableListOf<AppSortedEntity>()
        groupMap.entries.forEach { entry ->
            val apps = entry.value as ArrayList<AppEntity>
            val item = AppSortedEntity(
                apps = apps,
                categoryName = apps.first().categoryName,
                categoryId = apps.first().categoryId,
                seq = apps.first().cseq,
                size = apps.size
            )
            sortedGroups.add(item)
        }
        sortedGroups.sort()
        // Recently published apps (at most 8, newest first) go in front as their own group
        if (listRecentPublish.isNotEmpty()) {
            // Example: ids "5", "12" and "x" sort as 12, 5, x: higher numeric ids come first, and
            // ids that don't parse as Long go last.
            if (listRecentPublish.size > 1) listRecentPublish.sortWith(AppIdDescComparator())
            // categoryId 0 marks this group; seq and size keep AppSortedEntity's defaults.
            val item = AppSortedEntity(
                apps = ArrayList(listRecentPublish.take(8)),
                categoryName = ResStrings.getString2(R.string.m_appcenter_recent_publish),
                categoryId = 0
            )
            sortedGroups.add(0, item)
        }
        Logger.info("appCenterModule", "appsSort success categroySize=${sortedGroups.size}")
        return sortedGroups
    }

    // Orders apps by numeric app id, highest first
    private class AppIdDescComparator : Comparator<AppEntity> {
        override fun compare(o1: AppEntity?, o2: AppEntity?): Int {
            // Reading o2 first reverses the numeric order. compareValues treats null as smallest,
            // so ids that don't parse end up at the end.
            val id1: Long? = o2?.appId?.toLongOrNull()
            val id2: Long? = o1?.appId?.toLongOrNull()
            return compareValues(id1, id2)
        }
    }

    private class AppAuthCallback(
        private val callback: (HasAppAuthRequest.AppAuthInfo) -> Unit
    ) : Response.Callback<HasAppAuthRequest.AppAuthInfo>() {
        /**
         * The caller's lambda is invoked only here, with the parsed result.
         */
        override fun onSuccess(result: HasAppAuthRequest.AppAuthInfo) {
            callback(result)
        }

        override fun onError(error: NetworkException?) {
        }
    }

    fun requestAppAuthInfo(callback: (HasAppAuthRequest.AppAuthInfo) -> Unit) {
        val request = HasAppAuthRequest(AppAuthCallback(callback))
        NetManager.getInstance().sendRequest(request)
    }

    fun getSortedApps(): LiveData<List<AppSortedEntity>> {
        return sortedAppsLiveData
    }
}
