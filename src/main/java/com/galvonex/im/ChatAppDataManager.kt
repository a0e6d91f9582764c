/*
 * Keeps two chat-app lists in a local database: group apps as type 0 and shortcut apps as type 1.
 * Each list is fetched from the server only when its last sync is over four hours old or a caller
 * forces it. The fetched list is then saved in the background and exposed to readers as LiveData.
 * Group-app sync time lives in SyncTimeStore and shortcut time in YzjPrefs. resetSyncTime zeroes
 * both, so the next request of each kind goes to the network.
 */
package com.galvonex.im

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.prefs.YzjPrefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvonex.delegate.FilterExtCmdDelegate
import com.galvonex.im.group.app.GAppNetService
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.JSONRequest
import com.galvonex.room.base.ChatAppDatabase
import com.galvonex.room.chatapp.ChatAppBean
import common.SyncTimeStore
import executor.ThreadPool
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import result.ApiResult
import kotlin.math.abs

object ChatAppDataManager {

    private val TAG = ChatAppDataManager::class.java.simpleName

    @JvmStatic
    fun resetSyncTime() {
        SyncTimeStore.setGroupAppSyncTime(0)
        YzjPrefs.getInstance().putLong("GAPP_SHORTCUT_QUERY_TIME", 0)
    }

    fun refresh() {
        // checkSyncFastApp returns once its coroutine is launched, before the shortcut list is
        // saved.
        checkSyncFastApp()
        requestGroupAppList()
    }

    fun getGroupApps(): LiveData<List<ChatAppBean>> {
        return try {
            // On a DAO error the caller gets a fresh empty LiveData that nothing ever updates.
            val chatAppDao = ChatAppDatabase.getChatAppDao()
            chatAppDao.getApps(0)
        } catch (e: Exception) {
            Logger.error("ChatAppDataManager getGroupApps chatAppDao exception: " + e.message)
            MutableLiveData(emptyList())
        }
    }

    /**
     * 群应用
     */

    @JvmStatic
    @JvmOverloads
    fun refreshGroupApps() {
        requestGroupAppList()
    }

    @JvmOverloads
    @JvmStatic
    fun requestGroupAppList(
        newSyncTime: Long? = null,// 不为空则更新请求返回的本地缓存时间
        callback: FilterExtCmdDelegate.Callback? = null//请求返回监听器
    ) {
        val syncMsgTime = SyncTimeStore.getGroupAppSyncTime()
        val currentTime = System.currentTimeMillis()

        // Example: a stored time of 1,000 with newSyncTime 2,000 forces a request inside the
        // window. With newSyncTime null the comparison is against 0, so only age counts, and the
        // window is 14,400,000 ms.
        val needRefresh = syncMsgTime < (newSyncTime ?: 0L) || currentTime - syncMsgTime > 4 * 60 * 60 * 1000

        if (!needRefresh) {
            // callback fires here, after a parsed response, or on a parse or network failure.
            callback?.onCompleted()
            return
        }

        val request = JSONRequest(
            0, "/gateway/appservice/groupAppRest/user/groupAppList", "", object : Response.Callback<String>() {
                override fun onSuccess(response: String?) {
                    var apps: MutableList<ChatAppBean>? = null
                    try {
                        apps = Gson().fromJson<MutableList<ChatAppBean>>(
                            response,
                            object : TypeToken<MutableList<ChatAppBean>>() {}.type
                        )
                    } catch (e: Exception) {
                        Logger.error("ChatAppDataManager requestGroupAppList parse exception: " + e.message)
                    }
                    // The callback fires before the background save runs, so a listener reading
                    // the store at once may still see the old rows.
                    if (apps != null) {
                        callback?.onCompleted()
                        ThreadPool.getExecutor().execute {
                            saveGroupApps(apps)
                            // The time is stored only after saving, using newSyncTime when given,
                            // so a repeat call with the same value is not treated as newer.
                            SyncTimeStore.setGroupAppSyncTime(newSyncTime ?: System.currentTimeMillis())
                        }
                    } else {
                        callback?.onCompleted()
                    }
                }

                override fun onFail(e: NetworkException?) {
                    Logger.error("ChatAppDataManager requestGroupAppList fail: " + e?.message)
                    callback?.onCompleted()
                }

            }
        )
        NetManager.getInstance().sendRequest(request)
    }

    /**
     * DAO errors are logged and swallowed, so callers cannot tell whether the rows were replaced.
     */
    private fun saveApps(type: Int, apps: List<ChatAppBean>?) {
        try {
            val chatAppDao = ChatAppDatabase.getChatAppDao()
            chatAppDao.replaceApps(type, apps)
        } catch (e: Exception) {
            Logger.error("ChatAppDataManager saveMyApps chatAppDao exception: " + e.message)
        }
    }

    fun saveGroupApps(apps: List<ChatAppBean>?) {
        saveApps(0, apps)
    }

    private fun saveMyApps(apps: List<ChatAppBean>) {
        saveApps(1, apps)
    }

    /**
     * 聊天快捷应用
     */
    @JvmStatic
    @JvmOverloads
    fun syncFastApps(enforce: Boolean = false, coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default), callback: ((Boolean) -> Unit)? = null) {

        val definedThreshold = 4 * 60 * 60 * 1000

        val lastTime = YzjPrefs.getInstance().getLong("GAPP_SHORTCUT_QUERY_TIME")
        val currentTime = System.currentTimeMillis()
        // Because of abs, a stored time ahead of the clock also counts as fresh: for example,
        // lastTime one hour in the future gives a one-hour difference and the sync is skipped.
        val differencesValue = abs(lastTime - currentTime)
        // This early return never invokes the callback, so callers get no answer while the data is
        // fresh.
        if (!enforce && (differencesValue < definedThreshold)) {
            Logger.info(TAG, "checkSyncFastApp : return ")
            return
        }

        coroutineScope.launch {
            val groupAppService = GAppNetService.create()

            val fastAppResult = groupAppService.queryShortcutApps()

            // A Success with a null appList saves nothing, keeps the old time and calls no
            // callback, so the next call queries again.
            if (fastAppResult is ApiResult.Success) {
                val appList = fastAppResult.data.appList
                appList?.let { list ->
                    saveMyApps(list)
                    // The time and the customer flag are written only after a non-null list is
                    // saved. The flag is true when any app's groupAppFID equals
                    // "Fusion_BD_Customer_1".
                    YzjPrefs.getInstance().putLong("GAPP_SHORTCUT_QUERY_TIME", System.currentTimeMillis())
                    //save Customer info
                    YzjPrefs.getInstance().putBoolean(
                        "GAPP_SHORTCUT_CONTAINS_CUSTOMER",
                        list.any { TextUtils.equals(it.groupAppFID, "Fusion_BD_Customer_1") })

                    callback?.invoke(true)
                }
            }

            // Only Failure reports false; a result that is neither Success nor Failure leaves the
            // callback uncalled.
            if(fastAppResult is ApiResult.Failure){
                callback?.invoke(false)
            }

        }

    }

    @JvmStatic
    @JvmOverloads
    fun checkSyncFastApp(enforce: Boolean = false, coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default), callback: ((Boolean) -> Unit)? = null) {
        syncFastApps(enforce, coroutineScope, callback)
    }

    // 获取消息应用
    fun getMsgFastApps(count: Int): LiveData<List<ChatAppBean>> {
        try {
            val chatAppDao = ChatAppDatabase.getChatAppDao()
            // Reads type-1 rows limited by count, with the same empty-LiveData fallback as
            // getGroupApps on DAO errors.
            return chatAppDao.getAppsWithLimit(1, count)
        } catch (e: Exception) {
            Logger.error("ChatAppDataManager getMsgFastApps chatAppDao exception: " + e.message)
            return MutableLiveData(emptyList())
        }
    }

}
