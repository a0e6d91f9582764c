/*
 * Retrofit suspend endpoints for account deletion: sending SMS check codes, checking whether the
 * account may be deleted, getting a code token, disabling network access and deleting the account.
 * Each call wraps its response in ApiResult, and bodies typed Any are serialized by whatever
 * converter the Retrofit instance uses.
 */
package contact.api

import com.galvonex.contact.services.model.CodeToken
import com.galvonex.networksdk.retrofit.invocation.Signature

import network.BaseApi

import result.ApiResult

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.POST

interface AccountDeleteApi : BaseApi {

    /**
     * 获取验证码
     */
    @POST("/gateway/openid/api/user/sendSmsCheckCode")
    suspend fun sendSmsCheckCode(@Body params: Any): ApiResult<JSONObject>

    /**
     * Takes a free-form body like sendSmsCheckCode and leaves the response as a raw JSONObject.
     */
    @POST("/gateway/openid/api/user/sendByToken")
    suspend fun sendByToken(@Body params: Any): ApiResult<JSONObject>

    /**
     * 验证是否可以注销
     */
    @POST("/gateway/openorg/api/userAccount/checkEnableDeleteAccount")
    suspend fun checkEnableDeleteAccount(): ApiResult<Unit>

    /**
     * 获取codeToken
     */
    @Signature
    @POST("/openaccess/newrest/getCodeToken")
    suspend fun getCodeToken(@Body params: Any): ApiResult<CodeToken>

    @Signature
    @POST("/openaccess/newrest/disableNetwork")
    suspend fun disableNetwork(@Body params: Any): ApiResult<Unit>

    /**
     * 注销账号
     */
    @POST("/gateway/openorg/api/userAccount/deleteAccount")
    suspend fun deleteAccount(@Body params: Any): ApiResult<Unit>
}
