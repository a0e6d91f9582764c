package com.dornemex.xuntong.lightapp.runtime.sa.operation.data

import org.json.JSONObject

/**
 * A request a page asks the app to make for it: the server path and its params.
 */
class RequestJsData(val url: String?, val params: JSONObject?)
