/*
 * Asks the server to delete one device by posting {"deviceId": id} to the deleteUserDevice gateway
 * URL; parse ignores the reply body and yields null.
 */
package com.galvonex.account.safe

import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.melvenix.android.util.UrlUtils
import org.json.JSONObject

/**
 * Removes one of the user's devices (and ends its session).
 */
class DeleteUserDeviceRequest(private val deviceId: String, listener: Response.Listener<Void>) :
    PureJSONRequest<Void>(UrlUtils.getFullUrl("/gateway/openorg/AccountSecurity/deleteUserDevice"), listener) {

    override fun getPureJSON(): String = JSONObject().put("deviceId", deviceId).toString()

    override fun parse(result: String): Void? = null
}
