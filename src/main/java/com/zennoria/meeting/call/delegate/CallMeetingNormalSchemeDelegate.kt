/*
 * Routes two normal-scheme hosts to call meeting actions. One host launches creation from the URI.
 * The other joins the meeting whose id is in the query and marks the join as coming from a
 * message. Both read a numeric type from the query first.
 */
package com.zennoria.meeting.call.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.INormalSchemeDelegate
import com.galvonex.meeting.common.join.IJoinMeeting
import com.zennoria.meeting.call.unify.CallMeetingJoiner
import com.zennoria.meeting.call.unify.CreateCallMeetingLauncher

@Service(function = [INormalSchemeDelegate::class])
class CallMeetingNormalSchemeDelegate : INormalSchemeDelegate {

    /**
     * Host values are compared exactly with uri.host, so case matters.
     */
    companion object {

        /**
         * 创建电话会议
         */
        @Deprecated("")
        private const val CREATE_CALL_MEETING = "createCallMeeting"

        /**
         * 拨打电话
         */
        @Deprecated("")
        private const val CALL_MEETING = "callMeeting"

    }

    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean {
        // A missing type gives 1. A non-numeric one such as "abc" prints the exception and also
        // gives 1, while "3" gives 3.
        val type = uri.getQueryParameter("type")?.let {
            try {
                return@let it.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            return@let 1
        } ?: 1
        when (uri.host) {
            CREATE_CALL_MEETING -> {
                CreateCallMeetingLauncher(type).createFromUri(fragmentActivity, uri)
                return true
            }
            CALL_MEETING -> {
                // The id is null when the query lacks it and is passed on unchanged.
                val id = uri.getQueryParameter("id")
                CallMeetingJoiner(type).join(fragmentActivity, id, IJoinMeeting.FromType.MSG)
                return true
            }
            else -> return false
        }
    }

}
