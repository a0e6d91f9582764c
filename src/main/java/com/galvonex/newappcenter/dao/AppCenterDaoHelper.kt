package com.galvonex.newappcenter.dao

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.JSONRequest
import com.galvonex.room.appcenter.AppEntity
import com.galvonex.room.appcenter.TypeGroupEntity
import com.galvonex.room.base.AppDatabase
import com.galvonex.web.ui.LightAppUIHelper
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import xd.JsonParser

/**
 * The app center's apps and groups. A sync fetches both from the server, keeps the apps in the
 * app database, records each app's home url and tells each source once, together.
 */
object AppCenterDaoHelper {

    private const val PATH = "/appcenter/app/list"

    private val appsData = MutableLiveData<List<AppEntity>>()
    private val typeGroupsData = MutableLiveData<List<TypeGroupEntity>>()

    @JvmStatic
    fun apps(): LiveData<List<AppEntity>> = appsData

    @JvmStatic
    fun typeGroups(): LiveData<List<TypeGroupEntity>> = typeGroupsData

    @JvmStatic
    fun getAppById(appId: String): AppEntity? = AppDatabase.appDao().query(appId)

    /**
     * Reply data {apps:[AppEntity], typeGroups:[TypeGroupEntity]}; a failure leaves both as they
     * were.
     */
    @JvmStatic
    fun sync() {
        GlobalScope.launch(Dispatchers.IO) {
            val response = NetManager.getInstance().performRequest(JSONRequest(PATH, "{}", null))
            if (!response.isSuccess) return@launch
            val json = JsonParser.getGson().fromJson(response.result, JsonObject::class.java) ?: return@launch
            val apps: List<AppEntity> = JsonParser.getGson()
                .fromJson(json.get("apps"), object : TypeToken<List<AppEntity>>() {}.type) ?: emptyList()
            val groups: List<TypeGroupEntity> = JsonParser.getGson()
                .fromJson(json.get("typeGroups"), object : TypeToken<List<TypeGroupEntity>>() {}.type) ?: emptyList()
            AppDatabase.appDao().replaceAll(apps)
            apps.forEach { LightAppUIHelper.setAppUrl(it.appId, it.appUrl) }
            // Both sources change in one main-thread step, so those who wait for both see a pair.
            Handler(Looper.getMainLooper()).post {
                typeGroupsData.value = groups
                appsData.value = apps
            }
        }
    }
}
