/*
 * Sends the keyword as the JSON body {"keyword": ...} to the app search path and reads the reply's
 * data, a JSON array, as AppEntity objects.
 */
package com.galvonex.newappcenter.request

import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.room.appcenter.AppEntity
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import xd.JsonParser

/**
 * Searches the company's apps by keyword.
 */
class SearchAppRequest(listener: Response.Listener<List<AppEntity>>) :
    PureJSONRequest<List<AppEntity>>("/appcenter/app/search", listener) {

    /**
     * Read when the body is built, so set it before the request is sent.
     */
    var keyword: String = ""

    override fun getPureJSON(): String = JSONObject().put("keyword", keyword).toString()

    /**
     * Gson gives null for empty data, which becomes an empty list.
     */
    override fun parse(result: String): List<AppEntity> =
        JsonParser.getGson().fromJson<List<AppEntity>>(result, object : TypeToken<List<AppEntity>>() {}.type)
            ?: emptyList()
}
