/*
 * Handles meeting hosts of normal scheme URIs. Three retired hosts only show a not-supported toast
 * naming audio or live meetings. Two hosts start voice or live meeting creation from the URI. A
 * URI without a host, or with any other host, is left unhandled.
 */
package com.zennoria.meeting.call.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.core.AppGlobals
import app.util2.AppUtils
import app.util2.ToastUtils
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.INormalSchemeDelegate
import com.zennoria.meeting.call.unify.LiveMeetingCreator
import com.zennoria.meeting.call.unify.VoiceMeetingCreator
import res.MeetingStrings

@Service(function = [INormalSchemeDelegate::class])
class MeetingNormalSchemeDelegate : INormalSchemeDelegate {

    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean {
        // A null host returns false at once, before any branch is tried.
        val host = uri.host ?: return false
        when (host) {
            // Both retired voice hosts build the same message from the audio title.
            DEPRECATED_JOIN_VOICE -> {  // 已废弃，提示暂不支持
                ToastUtils.show(
                    AppGlobals.getApplication(),
                    AppUtils.getFormattedStringWithResIds(
                        MeetingStrings.meeting_toast_not_support,
                        MeetingStrings.meeting_title_audio
                    )
                )
            }
            DEPRECATED_VOICE -> {   // 已废弃，提示暂不支持
                ToastUtils.show(
                    AppGlobals.getApplication(),
                    AppUtils.getFormattedStringWithResIds(
                        MeetingStrings.meeting_toast_not_support,
                        MeetingStrings.meeting_title_audio
                    )
                )
            }
            // This branch uses the same toast format, with the live title in place of the audio
            // one.
            DEPRECATED_LIVE -> {    // 已废弃，提示暂不支持
                ToastUtils.show(
                    AppGlobals.getApplication(),
                    AppUtils.getFormattedStringWithResIds(
                        MeetingStrings.meeting_toast_not_support,
                        MeetingStrings.meeting_title_live
                    )
                )
            }
            // Creation receives the whole URI, so any query parameters reach the creator
            // unchanged.
            CREATE_VOICE_MEETING -> { //创建语音会议
                VoiceMeetingCreator().createFromUri(fragmentActivity, uri)
            }
            CREATE_LIVE -> {    //创建直播会议
                LiveMeetingCreator().createFromUri(fragmentActivity, uri)
            }

            else -> return false
        }
        // Every matched host returns true, including the retired ones that only show a toast.
        return true
    }

    /**
     * Hosts are matched exactly, so casing must be kept. createvoicemeeting is all lower case,
     * while createLive and voiceMeeting use camel case.
     */
    companion object {

        /**
         * 已废弃语音会议入口
         */
        const val DEPRECATED_JOIN_VOICE = "joinvoicemeeting"

        /**
         * 已废弃语音会议入口
         */
        const val DEPRECATED_VOICE = "voiceMeeting"

        /**
         * 已废弃直播入口
         */
        const val DEPRECATED_LIVE = "live"

        /**
         * 创建语音会议
         */
        const val CREATE_VOICE_MEETING = "createvoicemeeting"

        /**
         * 创建直播
         */
        const val CREATE_LIVE = "createLive"

    }
}
