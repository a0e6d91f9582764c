package com.dornemex.xuntong.lightapp.runtime.sa.operation.data

import org.json.JSONObject

/**
 * Posted on the bus when the server says a work bench card changed: {name, id, ext...}.
 */
class CloudWorkUpdateEvent(val jsonObject: JSONObject)
