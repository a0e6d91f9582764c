/*
 * Runs the SMS verification and account or tenant deactivation requests through AccountDeleteApi
 * and reports each outcome to callbacks supplied by the caller. Every method launches in
 * viewModelScope, so a request still running when the ViewModel is cleared is cancelled and its
 * callback never fires. sendVerifyCode makes two requests in order. It first fetches a code token,
 * which may update the key and key update time stored in AppPrefs, and then sends the code using
 * that token and the stored key. Most failures show the server's error message as a toast and
 * report false.
 */
package com.galvonex.account.logout

import contact.api.AccountDeleteApi
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppGlobals
import codec.MsgIdUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.utils.DeviceIdManager
import app.util2.StringUtils
import app.util2.ToastUtils
import crypto.CodeEncryptor
import kotlinx.coroutines.launch
import network.RetrofitFactory
import app.prefs.AppPrefs
import result.ApiResult

class MobileVerifyViewModel : ViewModel() {

    /**
     * Created through RetrofitFactory on first use, then shared by all four methods.
     */
    private val service by lazy { RetrofitFactory.create(AccountDeleteApi::class.java) }

    /**
     * 重新发送短信验证码
     *
     * @param phone 手机号
     * @param flag  业务标识
     * @param serviceCode  服务码
     * @param reCheckSendListener  错误码为 100035 时的回调
     * @param onSuccessListener 成功回调
     */
    fun reSendVerifyCode(phone: String,
        flag: String,
        serviceCode: String,
        reCheckSendListener: () -> Unit,
        onSuccessListener: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Sends the current user's id from Me together with the caller's phone, flag and
            // service code.
            when (val codeTokenResource = service.sendSmsCheckCode(mapOf(
                "phone" to phone,
                "flag" to flag,
                "userId" to Me.get().userId,
                "serviceCode" to serviceCode
            ))) {
                is ApiResult.Success -> {
                    onSuccessListener(true)
                }
                is ApiResult.Failure<*> -> {
                    // For error code 100035 no toast is shown. The success callback gets false
                    // first, and reCheckSendListener runs after it. Any other error code gets
                    // false plus a toast.
                    if (100035 == codeTokenResource.error.errorCode) {
                        onSuccessListener(false)
                        reCheckSendListener()
                    } else {
                        onSuccessListener(false)
                        ToastUtils.show(AppGlobals.getApplication(), codeTokenResource.error.errorMessage)
                    }
                }
            }
        }
    }

    /**
     * 获取验证码令牌后发送短信验证码
     *
     * @param phone 手机号
     * @param code 校验码
     * @param codeId 校验码标识
     * @param serviceCode  服务码
     * @param onSuccessListener 结果回调
     */
    fun sendVerifyCode(
        phone: String,
        code: String,
        codeId: String,
        serviceCode: String,
        onSuccessListener: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            // The device id is encoded with MsgIdUtils. The stored keyUpdateTime goes with the
            // request, and the response may carry a new key in keyInfo.
            when (val codeTokenResource = service.getCodeToken(mapOf(
                "phone" to phone,
                "uuidKey" to MsgIdUtils.encode(DeviceIdManager.getInstance().getDeviceId()),
                "keyUpdateTime" to AppPrefs.getKeyUpdateTime()
            ))) {
                is ApiResult.Success -> {
                    val codeToken = codeTokenResource.data
                    val token = codeToken.getToken()
                    val keyInfo = codeToken.getKeyInfo()
                    // The stored key and update time are replaced only when the returned key is
                    // non-empty. The token for sendByToken is encoded together with
                    // AppPrefs.getKey(), so a key saved here is used right away. With no new key,
                    // the one stored earlier is used.
                    if (!StringUtils.isEmpty(keyInfo?.getKey())) {
                        AppPrefs.setKey(keyInfo?.getKey())
                        AppPrefs.setKeyUpdateTime(keyInfo?.getKeyUpdateTime())
                    }
                    //加密token
                    when (val sendVerifyCodeResourse = service.sendByToken(mapOf(
                        "phone" to phone,
                        "code" to code,
                        "codeId" to codeId,
                        "uuidKey" to MsgIdUtils.encode(DeviceIdManager.getInstance().getDeviceId()),
                        "token" to MsgIdUtils.encode(token + AppPrefs.getKey()),
                        "serviceCode" to serviceCode
                    ))) {
                        is ApiResult.Success -> {
                            // optString gives an empty string when "flag" is absent, so a success
                            // can still report an empty flag.
                            val json = sendVerifyCodeResourse.data
                            val flag = json.optString("flag")
                            onSuccessListener(true,flag)
                        }
                        is ApiResult.Failure<*> -> {
                            // For error code 500 the server message goes to the callback and no
                            // toast is shown. Other codes show a toast and pass an empty string,
                            // so the caller can tell the two cases apart by whether the text is
                            // empty.
                            if (sendVerifyCodeResourse.error.errorCode == 500) {
                                val desc = sendVerifyCodeResourse.error.errorMessage
                                onSuccessListener(false,desc)
                            } else {
                                onSuccessListener(false,"")
                                ToastUtils.show(AppGlobals.getApplication(), sendVerifyCodeResourse.error.errorMessage)
                            }
                        }
                    }
                }
                is ApiResult.Failure<*> -> {
                    // If the token request fails, sendByToken is never attempted.
                    onSuccessListener(false,"")
                    ToastUtils.show(AppGlobals.getApplication(), codeTokenResource.error.errorMessage)
                }
            }
        }
    }

    /**
     * 注销账户
     *
     * @param phone 手机号
     * @param verifyCode 手机核验码
     */
    fun deleteAccount( phone: String, verifyCode: String, onSuccessListener: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Only the value from CodeEncryptor.encrypt is sent. Here the phone is used just as an
            // input to that call and is not sent as its own field.
            when (val deleteResource = service.deleteAccount(mapOf(
                "verifyCode" to CodeEncryptor.encrypt(phone, verifyCode)
            ))) {
                is ApiResult.Success -> {
                    onSuccessListener(true)
                }
                is ApiResult.Failure<*> -> {
                    onSuccessListener(false)
                    ToastUtils.show(AppGlobals.getApplication(), deleteResource.error.errorMessage)
                }
            }
        }
    }

    /**
     * 注销该租户下的账号
     *
     * @param networkId 租户id
     * @param phone 手机号
     * @param verifyCode 手机核验码
     */
    fun disableNetwork( networkId: String, phone: String, verifyCode: String, onSuccessListener: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Unlike deleteAccount, this request sends the phone as its own field next to the
            // encrypted code and the tenant id.
            when (val deleteResource = service.disableNetwork(mapOf(
                "networkId" to networkId,
                "phone" to phone,
                "code" to CodeEncryptor.encrypt(phone, verifyCode)
            ))) {
                is ApiResult.Success -> {
                    onSuccessListener(true)
                }
                is ApiResult.Failure<*> -> {
                    onSuccessListener(false)
                    ToastUtils.show(AppGlobals.getApplication(), deleteResource.error.errorMessage)
                }
            }
        }
    }
}
