package com.galvonex.portal.engine

import com.galvonex.domain.HeadCaseBean
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.portal.request.HomeAppListModel
import com.galvonex.request.JSONRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import result.ApiResult
import xd.JsonParser

/**
 * The portal's server calls. The portal preload keeps the raw replies, so those calls answer the
 * reply's data text as a Retrofit response.
 */
class RequestRepository private constructor() {

    suspend fun portalOrderInfo(params: Map<String, String>, matchKeys: List<String>) =
        raw("/cloudportal/portalOrderRest/getPortalOrderInfoByEid", params)

    suspend fun personCommonConfig(params: Map<String, String>, matchKeys: List<String>) =
        raw("/gateway/appservice/threeTerminal/comApp/user/getPersonCommonConfig", params)

    suspend fun listPortal(params: Map<String, String>, matchKeys: List<String>) =
        raw("/cloudportal/portalTokenRest/listPortal", params)

    suspend fun portalInfo(params: Map<String, String>, matchKeys: List<String>) =
        raw("/cloudportal/portalTokenRest/getPortalInfo", params)

    suspend fun appPortalCards(params: Map<String, String>, matchKeys: List<String>) =
        raw("/cloudwork/cardinfo/getAppPortalCardsByOpenId", params)

    suspend fun homeAppList(): ApiResult<HomeAppListModel> = typed(HOME_APP_LIST, emptyMap(), HomeAppListModel::class.java)

    suspend fun fetchAppList(): ApiResult<HomeAppListModel> = homeAppList()

    /**
     * The mood card of the portal; null asks for the work bench's own.
     */
    suspend fun getSoul(appId: String?): ApiResult<HeadCaseBean> =
        typed(SOUL, if (appId == null) emptyMap() else mapOf("portalId" to appId), HeadCaseBean::class.java)

    suspend fun fetchHeadCase(portalId: String?): ApiResult<HeadCaseBean> = getSoul(portalId)

    /**
     * The whole reply body, as a page asking for the same call would read it.
     */
    private suspend fun raw(path: String, params: Map<String, String>): ApiResult<retrofit2.Response<String>> =
        when (val result = post(object : JSONRequest(path, JSONObject(params).toString(), null) {
            override fun handleRawResultData() = true
        })) {
            is ApiResult.Success -> ApiResult.Success(retrofit2.Response.success(result.data))
            is ApiResult.Failure -> ApiResult.Failure(result.error)
        }

    private suspend fun <T> typed(path: String, params: Map<String, String>, type: Class<T>): ApiResult<T> =
        when (val result = post(JSONRequest(path, JSONObject(params).toString(), null))) {
            is ApiResult.Success -> JsonParser.getGson().fromJson(result.data, type)
                ?.let { ApiResult.Success(it) } ?: ApiResult.Failure(NetworkException("empty reply"))
            is ApiResult.Failure -> ApiResult.Failure(result.error)
        }

    private suspend fun post(request: JSONRequest): ApiResult<String> =
        withContext(Dispatchers.IO) {
            val response = NetManager.getInstance().performRequest(request)
            if (response.isSuccess) ApiResult.Success(response.result ?: "") else ApiResult.Failure(response.error)
        }

    companion object {
        private const val HOME_APP_LIST = "/cloudportal/app/getHomeAppList"
        private const val SOUL = "/cloudportal/soul/getSoul"

        private val repository by lazy { RequestRepository() }

        @JvmStatic
        fun create(): RequestRepository = repository

        @JvmStatic
        fun getInstance(): RequestRepository = repository

        /**
         * The params a page's request must repeat to be served a preloaded reply: the portal id
         * for per-portal calls, none for the user's own.
         */
        @JvmStatic
        fun params(perPortal: Boolean = false): List<String> = if (perPortal) listOf("id") else emptyList()
    }
}
