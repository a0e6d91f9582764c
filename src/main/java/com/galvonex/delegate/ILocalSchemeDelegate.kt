package com.galvonex.delegate

import android.app.Activity
import org.json.JSONObject

/**
 * A module's handler for local (in-app) schemes with JSON params, registered as a DRouter service.
 */
interface ILocalSchemeDelegate {
    /**
     * True when this module handled the host.
     */
    fun parseLocalScheme(activity: Activity, host: String, json: JSONObject?): Boolean
}
