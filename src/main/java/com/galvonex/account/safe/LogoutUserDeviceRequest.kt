/*
 * Asks the server to log one device out by posting {"deviceId": id} to the logoutUserDevice
 * gateway URL; parse ignores the reply body and yields null.
 */
package com.galvonex.account.safe

import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.melvenix.android.util.UrlUtils
import org.json.JSONObject

/**
 * Ends the session of one of the user's devices.
 */
class LogoutUserDeviceRequest(private val deviceId: String, listener: Response.Listener<Void>) :
    PureJSONRequest<Void>(UrlUtils.getFullUrl("/gateway/openorg/AccountSecurity/logoutUserDevice"), listener) {

    override fun getPureJSON(): String = JSONObject().put("deviceId", deviceId).toString()

    override fun parse(result: String): Void? = null
}
