package com.galvonex.newappcenter.request

import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import xd.JsonParser

/**
 * Asks what the user may do in the app center.
 */
class HasAppAuthRequest(listener: Response.Listener<AppAuthInfo>) :
    PureJSONRequest<HasAppAuthRequest.AppAuthInfo>("/appcenter/app/hasAuth", listener) {

    /**
     * The user manages the company's apps, and may buy apps from the market.
     */
    data class AppAuthInfo(
        val isAppManager: Boolean = false,
        val hasMarketAuth: Boolean = false,
    )

    override fun getPureJSON(): String = "{}"

    override fun parse(result: String): AppAuthInfo =
        JsonParser.getGson().fromJson(result, AppAuthInfo::class.java) ?: AppAuthInfo()
}
