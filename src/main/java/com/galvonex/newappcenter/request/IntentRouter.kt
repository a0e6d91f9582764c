package com.galvonex.newappcenter.request

import com.galvonex.config.FeatureConfigsManager
import network.BaseApi
import network.RetrofitFactory
import result.ApiResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Which app center the company uses (the new one unless its feature config turns it off), and
 * the app center's calls to the server.
 */
class IntentRouter private constructor() {

    interface AppCenterApi : BaseApi {
        /**
         * Of the comma-joined app ids, those the company has bought.
         */
        @FormUrlEncoded
        @POST("/appcenter/app/purchased")
        suspend fun fetchPurchasedApps(@Field("appIds") appIds: String): ApiResult<List<String>>
    }

    private val api: AppCenterApi by lazy { RetrofitFactory.create(AppCenterApi::class.java) }

    suspend fun fetchPurchasedApps(appIds: String): ApiResult<List<String>> = api.fetchPurchasedApps(appIds)

    companion object {
        private val router by lazy { IntentRouter() }

        @JvmStatic
        fun getInstance(): IntentRouter = router

        @JvmStatic
        fun isNewAppCenterEnabled(): Boolean = FeatureConfigsManager.getInstance().getBoolean("newAppCenter", true)
    }
}
