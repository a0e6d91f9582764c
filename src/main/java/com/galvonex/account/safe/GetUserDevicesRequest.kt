/*
 * Requests the current account's device list. The body sent is an empty JSON object, and the
 * response text is parsed into a list of UserDeviceEntity through JsonParser.
 */
package com.galvonex.account.safe

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject
import xd.JsonParser

class GetUserDevicesRequest(
    listener: Response.Listener<List<UserDeviceEntity>>
) : PureJSONRequest<List<UserDeviceEntity>>(
    UrlUtils.getFullUrl("/gateway/openorg/AccountSecurity/listUserDevices"), listener
) {
    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): List<UserDeviceEntity> {
        // The anonymous TypeToken subclass keeps the full List<UserDeviceEntity> type at runtime,
        // which a plain class literal would lose to erasure, so Gson can build typed elements.
        return JsonParser.getNoNullInstance().fromJson<List<UserDeviceEntity>>(
            result, object : TypeToken<List<UserDeviceEntity>>() {}.type
        )
    }
}
