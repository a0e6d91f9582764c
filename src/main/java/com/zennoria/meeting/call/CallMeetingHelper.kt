/*
 * Central access point for meeting features. It reads feature switches and a gray-release value to
 * decide which meeting kinds are on, and maps each switch to a type code. It also hands out a new
 * creator object on each call and lazily builds one meeting SDK manager, shared by every caller of
 * getMeetingSdkManager.
 */
package com.zennoria.meeting.call

import com.melvenix.android.data.prefs.TeamGrayHelper
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.config.FeatureConfigsDisableHelper
import com.zennoria.meeting.call.unify.CallMeetingCreator
import com.zennoria.meeting.call.unify.LiveMeetingCreator
import com.zennoria.meeting.call.unify.VoiceMeetingCreator
import app.core.AppGlobals
import meetingsdk.MeetingSdkManager

object CallMeetingHelper {

    @get:JvmName("lazy_meetingSdkManager")
    private val meetingSdkManager by lazy {
        // The manager is initialised with the application inside the lazy block, so the first
        // caller already gets it ready for use.
        MeetingSdkManager.getInstance().also {
            it.init(AppGlobals.getApplication())
        }
    }

    /**
     * Picks the first non-empty value among wbUserId, then userId, and otherwise returns id. With
     * a null detail every check fails, so the result is null.
     */
    fun resolveUserId(detail: PersonDetail?) =
        if (!detail?.wbUserId.isNullOrEmpty()) {
            detail?.wbUserId
        } else if (!detail?.userId.isNullOrEmpty()) {
            detail?.userId
        } else {
            detail?.id
        }


    fun isAudioMeetingEnabled() = !FeatureConfigsDisableHelper.isDisabled("audioMeeting")

    fun isVideoMeetingEnabled() = !FeatureConfigsDisableHelper.isDisabled("videoMeeting")

    fun isLiveMeetingNoticeEnabled() = !FeatureConfigsDisableHelper.isDisabled("liveMeetingNotice")

    fun isLiveMeetingEnabled() = !FeatureConfigsDisableHelper.isDisabled("liveMeeting")

    /**
     * Subtitles are on only when the gray value equals exactly 1.
     */
    fun isMeetingSubtitlesEnabled() = TeamGrayHelper.getGrayValue("meetingSubtitles") == 1

    /**
     * Returns 2 when the matching switch is on and 0 otherwise; audio and live use the same
     * mapping.
     */
    fun videoMeetingType() = if (isVideoMeetingEnabled()) 2 else 0

    fun audioMeetingType() = if (isAudioMeetingEnabled()) 2 else 0

    fun liveMeetingType() = if (isLiveMeetingEnabled()) 2 else 0

    fun createVoiceMeetingCreator() = VoiceMeetingCreator()

    fun createLiveMeetingCreator() = LiveMeetingCreator()

    fun createCallMeetingCreator() = CallMeetingCreator()

    fun getMeetingSdkManager() = meetingSdkManager

}
