/*
 * Form-encoded Retrofit suspend calls for user status, contact remarks and the organization's
 * person-count style. Kotlin evaluates default arguments on every call, so eid and deviceId are
 * read from Me.get() and DeviceIdManager at request time. Callers then usually pass only a
 * timestamp, ids or remark text.
 */
package contact.api

import com.dornemex.eas.eclite.model.Me
import com.galvonex.contact.services.model.ContactRemark
import com.galvonex.contact.services.model.Flag
import com.galvonex.contact.status.domain.StatusInfo
import com.galvonex.utils.DeviceIdManager

import network.BaseApi

import result.ApiResult

import org.json.JSONObject

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ContactStatusApi : BaseApi {
    /**
     * type is sent as the fixed "userStatus" unless the caller overrides it, alongside the
     * caller's lastUpdateTime.
     */
    @FormUrlEncoded
    @POST("/gateway/statusNoticeService/user/getUserStatus")
    suspend fun getUserStatus(
        @Field("lastUpdateTime") lastUpdateTime: Long,
        @Field("type") type: String = "userStatus",
        @Field("eid") eid: String = Me.get().open_eid,
        @Field("deviceId") deviceId: String = DeviceIdManager.getInstance().deviceId
    ): ApiResult<List<StatusInfo>>

    @FormUrlEncoded
    @POST("/gateway/openorg/api/remark/getByUpdateTime")
    suspend fun getRemarksByUpdateTime(
        @Field("lastUpdateTime") lastUpdateTime: Long
    ): ApiResult<List<ContactRemark>>

    /**
     * The response is left as a raw JSONObject, so callers parse the style fields themselves.
     */
    @FormUrlEncoded
    @POST("/gateway/openorg/api/personCountStyle/query")
    suspend fun getOrgPersonCountStyle(
        @Field("eid") eid: String = Me.get().open_eid
    ): ApiResult<JSONObject>

    /**
     * personIds travels as one form field, so several ids must already be joined into a single
     * string by the caller.
     */
    @FormUrlEncoded
    @POST("/gateway/statusNoticeService/user/status")
    suspend fun getUserStatusByIds(
        @Field("personId") personIds: String,
        @Field("eid") eid: String = Me.get().open_eid,
        @Field("deviceId") deviceId: String = DeviceIdManager.getInstance().deviceId
    ): ApiResult<List<StatusInfo>>

    /**
     * Both personId and remark are required; no eid is sent, unlike the status calls.
     */
    @FormUrlEncoded
    @POST("/gateway/openorg/api/remark/save")
    suspend fun saveRemark(
        @Field("personId") personId: String,
        @Field("remark") remark: String
    ): ApiResult<Flag>
}
