/*
 * Fetches portal data in the background on the IO dispatcher and keeps the responses, so that a
 * later bridge request can be answered once from memory, for five seconds after this helper is
 * created. loadCache starts the chain. It requests the portal order info and the home app list,
 * then runs the "new" or "old" portal preload chosen by the stored portal type. A portal type in
 * the order info that differs from the stored one is saved and preloaded too. The new branch lists
 * portals, walks the tree to choose one, then fetches its info and head-case data. The old branch
 * fetches portal cards and head-case data. Results go into requestCacheSet, appListModel and soul,
 * which getCacheResponse and the two getters read.
 */
package com.galvonex.portal.engine

import android.text.TextUtils
import cache.CacheEntry
import com.google.gson.reflect.TypeToken
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData
import com.galvonex.domain.HeadCaseBean
import com.galvonex.portal.engine.PortalListResponse.Data.PortalInfo
import com.galvonex.portal.request.HomeAppListModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.AppPrefs
import result.ApiResult
import base.GsonProvider
import util.PortalIds

class PortalCacheRequestHelper {

    private val tag = PortalCacheRequestHelper::class.java.simpleName
    /**
     * Coroutines on IO threads add entries while getCacheResponse searches and removes them from
     * its own thread, so a copy-on-write set is used: find iterates a snapshot and does not race
     * with those writes.
     */
    private val requestCacheSet: MutableSet<CacheEntry> by lazy { java.util.concurrent.CopyOnWriteArraySet() }
    /**
     * Each launch and scope.async in the suspend helpers below starts on this scope directly, so
     * those jobs are not children of the loadCache coroutine and nothing waits for them.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * Holds the app id the bean was fetched for (null for the old portal) with the bean itself,
     * and is written only by loadSoul.
     */
    var soul: kotlin.Pair<String?, HeadCaseBean>? = null
    private val repository = RequestRepository.create()
    /**
     * The cache window counts from construction, not from when each response arrives.
     */
    private val startTime = System.currentTimeMillis()

    var appListModel: HomeAppListModel? = null

    fun getAppListCache(): HomeAppListModel? = appListModel

    fun getHeadCaseCache(): kotlin.Pair<String?, HeadCaseBean>? = soul

    /**
     * Returns the body of the first entry that CacheEntry.matches accepts and removes that entry,
     * so each prefetched response serves a single request. Example: with the helper created at
     * t=0, a call at t=6000 ms clears everything and returns null, even for an entry added at
     * t=4900 ms.
     */
    fun getCacheResponse(jsData: RequestJsData): String? {
        Logger.log(tag, "getCacheResponse : ${requestCacheSet.size}")
        if (requestCacheSet.isEmpty()) {
            return null
        }
        //过时了,5秒
        if (System.currentTimeMillis() - startTime > 5 * 1000L) {
            Logger.log(tag, "getCacheResponse : over time")
            // Entries from prefetches that finish after this clear are dropped in the same way on
            // the next call.
            requestCacheSet.clear()
            return null
        }
        val matchedRequest = requestCacheSet.find { it.matches(jsData) }
        if (matchedRequest != null) {
            requestCacheSet.remove(matchedRequest)//第一次取到数据,删除
        }
        return matchedRequest?.response()
    }

    fun loadCache() {
        scope.launch {
            val portalType = AppPrefs.getInstance().getString("portalEnginePortalType")
            async {//门户信息
                val params = mapOf("eid" to Me.get().open_eid)
                val paramsEncryptionKeys = RequestRepository.params()
                val state = repository.portalOrderInfo(params, paramsEncryptionKeys)
                when (state) {
                    is ApiResult.Success -> {
                        Logger.log(tag, "preHot : getPortalOrderInfoByEid=${state.get().body()}")
                        requestCacheSet.add(
                            CachedRequest(
                                "/cloudportal/portalOrderRest/getPortalOrderInfoByEid",
                                params,
                                paramsEncryptionKeys,
                                state.get().body()
                            )
                        )
                        val latestPortalType = GsonProvider.gson()
                            .fromJson<PortalOrderResponse>(
                                state.get().body(),
                                object : TypeToken<PortalOrderResponse?>() {}.type
                            )?.data?.portal
                        if (latestPortalType != null &&
                            !TextUtils.equals(
                                portalType,
                                latestPortalType
                            )
                        ) {
                            AppPrefs.getInstance().putString("portalEnginePortalType", latestPortalType)//重新赋值门户类型
                            Logger.log(tag, "load : 门户类型变更=${latestPortalType}")
                            loadPortal(latestPortalType)//预加载接口
                        }
                    }
                    else -> {}
                }
                state
            }
            loadHomeAppList() //首页应用列表
            // TextUtils.isEmpty treats both null and "" as empty, so either stops here after the
            // app list request has started.
            if (TextUtils.isEmpty(portalType)) {
                Logger.log(tag, "load : 没缓存门户类型，阻塞")
                return@launch
            }
            loadPortal(portalType)//预加载接口
        }
    }

    /**
     * Only "new" and "old" start a preload; any other value does nothing.
     */
    private suspend fun loadPortal(type: String) {
        when {
            TextUtils.equals(type, "new") -> {
                loadNewPortal()
            }
            TextUtils.equals(type, "old") -> {
                loadOldPortal()
            }
        }
    }

    private suspend fun loadHomeAppList() {
        // The request is not awaited, so appListModel is written from an IO thread whenever it
        // finishes, and getAppListCache returns null until then.
        scope.async {
            val state = repository.homeAppList()
            when (state) {
                is ApiResult.Success -> {
                    appListModel = state.get()
                }
                else -> {}
            }
            state
        }
    }

    private suspend fun loadNewPortal() {
        Logger.log(tag, "asyncNewPortal : ")
        // This request and the portal list request below start in parallel, and neither is
        // awaited.
        scope.async {
            val currentParams = mapOf("eid" to Me.get().open_eid)
            val currentParamsEncryptionKeys = RequestRepository.params()
            val state = repository.personCommonConfig(currentParams, currentParamsEncryptionKeys)
            when (state) {
                is ApiResult.Success -> {
                    Logger.log(tag, "preHot : getPersonCommonConfig=${state.get().body()}")
                    requestCacheSet.add(
                        CachedRequest(
                            "/gateway/appservice/threeTerminal/comApp/user/getPersonCommonConfig",
                            currentParams,
                            currentParamsEncryptionKeys,
                            state.get().body()
                        )
                    )
                }
                else -> {}
            }
            state
        }
        //门户列表
        scope.async {
            val currentParams = mapOf("returnExternalPortal" to "true", "enableTreeList" to "true")
            val paramsEncryptionKeys = RequestRepository.params()
            val state = repository.listPortal(currentParams, paramsEncryptionKeys)
            when (state) {
                is ApiResult.Success -> {
                    Logger.log(tag, "preHot : listPortal=${state.get().body()}")
                    requestCacheSet.add(
                        CachedRequest(
                            "/cloudportal/portalTokenRest/listPortal",
                            currentParams,
                            paramsEncryptionKeys,
                            state.get().body()
                        )
                    )
                    val data = GsonProvider.gson().fromJson<PortalListResponse>(
                        state.get().body(),
                        object : TypeToken<PortalListResponse?>() {}.type
                    )?.data ?: return@async state
                    val portalList = data.portalList
                    if (portalList.isNullOrEmpty()) {
                        return@async state
                    }
                    // With exactly one portal, it is loaded whatever its type or id.
                    if (portalList.size == 1) {
                        findAndRequest(portalList) { true }
                        return@async state
                    }
                    // Holds the findAndRequest result: 1 when a portal was loaded, -1 when the
                    // first match lacks permission, 0 when none matched. It is null when
                    // defaultPortalId is null. "self-portal" selects the node of that type. Any
                    // other id selects an office-type node with the same id.
                    var hasAccess: Int? = data.defaultPortalId?.let { PortalIds.normalize(it) }?.run {
                        if (TextUtils.equals(this, "self-portal")) {//工作台
                            Logger.log(tag, "preHot : 加载工作台")
                            findAndRequest(portalList) { TextUtils.equals(it.type, "self-portal") }
                        } else {//默认门户
                            Logger.log(tag, "preHot : 加载指定门户=$this")
                            findAndRequest(portalList) { it.isOfficeType() && TextUtils.equals(it.id, this) }
                        }
                    }
                    if (hasAccess != 1) {
                        Logger.log(tag, "preHot : 加载首个非工作台")
                    }
                }
                else -> {}
            }
            state
        }
    }

    /**
     * Searches depth-first in pre-order and stops at the first node the filter accepts anywhere in
     * the tree. It returns 1 after loadInfo when that node has permission and -1 when it does not,
     * with no further search. 0 means no match. Example: for [A with child B], where the filter
     * accepts only B and B lacks permission, A fails, the recursion into A's children returns -1,
     * and the loop returns -1.
     */
    private suspend fun findAndRequest(list: List<PortalInfo>?, filter: (PortalInfo) -> Boolean): Int {
        if (list.isNullOrEmpty()) {
            return 0
        }
        for (portalInfo in list) {
            if (filter(portalInfo)) {
                if (portalInfo.hasPermission) {
                    loadInfo(portalInfo)
                    return 1
                } else {
                    return -1
                }
            }
            val code = findAndRequest(portalInfo.children, filter)
            if (code == 0) {
                continue
            } else {
                return code
            }
        }
        return 0
    }

    private suspend fun loadInfo(portalInfo: PortalInfo) {
        Logger.log(tag, "loadInfo : id=${portalInfo.id}")
        // Without an id, neither the info request nor the head-case request is made.
        val id = portalInfo.id ?: return
        scope.async {
            val currentParams = mapOf(
                "id" to id,
                "type" to (portalInfo.type ?: ""),
                "platform" to "android",
            )
            val paramsEncryptionKeys = RequestRepository.params(true)
            val state = repository.portalInfo(currentParams, paramsEncryptionKeys)
            when (state) {
                is ApiResult.Success -> {
                    Logger.log(tag, "preHot : getPortalInfo=${state.get().body()}")
                    requestCacheSet.add(
                        CachedRequest(
                            "/cloudportal/portalTokenRest/getPortalInfo",
                            currentParams,
                            paramsEncryptionKeys,
                            state.get().body()
                        )
                    )
                }
                else -> {}
            }
            state
        }
        // loadSoul starts right after the info request is launched, not after it completes, so
        // both run concurrently.
        loadSoul(id)
    }

    /**
     * The default null appId is the old-portal case, which the type check below relies on.
     */
    private suspend fun loadSoul(appId: String? = null) {
        scope.async {
            val state = repository.getSoul(appId)
            when (state) {
                is ApiResult.Success -> {
                    Logger.log(tag, "asyncSoul : getSoul=${state.get()}")
                    // The pair records which app id this bean was fetched for, which is null for
                    // the old portal. It is kept only while that portal type is the stored one.
                    val soulPortalType = if (appId == null) "old" else "new"
                    if (TextUtils.equals(AppPrefs.getInstance().getString("portalEnginePortalType"), soulPortalType)) {
                        soul = appId to state.get()
                    }
                }
                else -> {}
            }
            state
        }

    }

    /**
     * The cards request sends an empty parameter map and runs concurrently with the head-case
     * request started below.
     */
    private suspend fun loadOldPortal() {
        Logger.log(tag, "asyncOldPortal : ")

        scope.async {
            val currentParams = mutableMapOf<String, String>()
            val paramsEncryptionKeys = RequestRepository.params()
            val state = repository.appPortalCards(currentParams, paramsEncryptionKeys)
            when (state) {
                is ApiResult.Success -> {
                    Logger.log(tag, "preHot : getAppPortalCardsByOpenId=${state.get().body()}")
                    requestCacheSet.add(
                        CachedRequest(
                            "/cloudwork/cardinfo/getAppPortalCardsByOpenId",
                            currentParams,
                            paramsEncryptionKeys,
                            state.get().body()
                        )
                    )
                }
                else -> {}
            }
            state
        }
        loadSoul()
    }
}
