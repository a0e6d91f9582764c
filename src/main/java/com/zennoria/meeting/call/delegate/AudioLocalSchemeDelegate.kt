/*
 * Handles the local scheme host for creating a voice meeting by passing its JSON to a new voice
 * meeting creator, and reports every other host as unhandled.
 */
package com.zennoria.meeting.call.delegate

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.ILocalSchemeDelegate
import com.zennoria.meeting.call.unify.VoiceMeetingCreator
import org.json.JSONObject

@Service(function = [ILocalSchemeDelegate::class])
class AudioLocalSchemeDelegate : ILocalSchemeDelegate {

    override fun parseLocalScheme(activity: Activity, host: String, json: JSONObject?): Boolean {
        when {
            TextUtils.equals(host, "createvoicemeeting") -> {
                //创建语音会议
                VoiceMeetingCreator().createFromJson(activity as FragmentActivity, json)
                return true
            }
        }
        return false;
    }
}
