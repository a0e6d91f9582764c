/*
 * Declares the Retrofit endpoints that the debug activity calls. Most methods suspend and return
 * an ApiResult, while getWatermarkCall returns a Call that the caller enqueues with a callback.
 * Request data goes in one of three ways: as a JSON-style @Body, as form fields through
 * @FormUrlEncoded with @Field or @FieldMap, or as a per-request @Tag. How each result type is
 * parsed depends on the converter given to the factory that builds the interface.
 */
package com.galvonex.ui.activity

import bt.RequestTag
import com.galvonex.account.safe.UserDeviceEntity
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.request.Request
import com.galvonex.networksdk.retrofit.invocation.Signature
import com.galvonex.networksdk.retrofit.invocation.Timeout
import com.galvonex.room.appcenter.AppEntity
import network.BaseApi
import result.ApiResult
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Tag

interface DebugApi : BaseApi {

    /**
     * The body defaults to an empty map, so callers may pass nothing. The data is Unit, so only
     * Success versus Failure carries meaning.
     */
    @Signature
    @Timeout(Request.TimeMaster.SHORT)
    @POST("/openaccess/newrest/canChangeBindPhone")
    suspend fun canChangeBindPhone(@Body params: Map<String, String> = emptyMap()): ApiResult<Unit>

    /**
     * Uses the same path as getWatermark below, but in callback form, and it is typed to
     * WaterMarkInfo instead of CustomerObj.
     */
    @POST("/openaccess/openadmin/json/getWatermark")
    fun getWatermarkCall(@Body body: Any): Call<ApiResult<WaterMarkInfo>>

    @FormUrlEncoded
    @POST("/gateway/appservice/search/userApp")
    suspend fun searchUserApp(@Field("key") key: String): ApiResult<List<AppEntity>>

    @POST("/openaccess/openadmin/json/getWatermark")
    suspend fun getWatermark(@Body body: Any): ApiResult<DebugRetrofitActivity.CustomerObj>

    /**
     * The query id is fixed in the path, so this method takes no arguments.
     */
    @GET("/space/c/photo/load?id=5f449794da3199000139bf8a")
    suspend fun errorType(): ApiResult<Unit>

    /**
     * The tag defaults to defaultTag, and callers can override it. A Success may still hold a null
     * list.
     */
    @POST("/gateway/openorg/AccountSecurity/listUserDevices")
    suspend fun getUserDevices(@Tag tag: RequestTag = RequestTag.defaultTag()): ApiResult<List<UserDeviceEntity>?>

    /**
     * Same path as errorType but without the id query, and its tag defaults to cleanTag instead.
     */
    @GET("/space/c/photo/load")
    suspend fun error404(@Tag tag: RequestTag = RequestTag.cleanTag()): ApiResult<Unit>

    /**
     * The static header goes out on every call, along with the per-call smartSign header and the
     * form-encoded params.
     */
    @FormUrlEncoded
    @Headers("staticHeader: retrofit")
    @POST("/smartatt-sign/assist/report")
    suspend fun reportSmartSign(
        @FieldMap params: Map<String, String>,
        @Header("smartSign") smartSign: String,
    ): ApiResult<JSONObject>

    @POST("/gateway/openorg/api/job/switch")
    suspend fun switchJob(): ApiResult<Boolean>
}
