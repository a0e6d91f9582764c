package com.zennoria.meeting.call.ui.main

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.galvonex.delegate.DelegateHelper
import org.json.JSONException
import org.json.JSONObject

/**
 * The meeting page (route "/meeting/page/scheme") that StartActivity hands the meeting links
 * cloudhub://meeting/<host>?<query>: the first path segment is the scheme host the meeting
 * delegates know. A link with a "json" parameter is a local scheme with that JSON; any other
 * goes to the normal scheme delegates as cloudhub://<host>?<query>.
 */
class MeetingSchemeActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = intent.getStringExtra(EXTRA_LINK)?.let { Uri.parse(it) }
        val host = link?.pathSegments?.firstOrNull()
        if (host != null) {
            val json = link.getQueryParameter("json")
            if (json != null) {
                val obj = try { JSONObject(json) } catch (e: JSONException) { null }
                if (obj != null) DelegateHelper.parseLocalScheme(this, host, obj)
            } else {
                DelegateHelper.parseNormalScheme(this, link.buildUpon().authority(host).path("").build())
            }
        }
        finish()
    }

    companion object {
        const val EXTRA_LINK = "meeting_link"
    }
}
