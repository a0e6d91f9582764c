/*
 * Provides the meeting float service by handing both calls to the shared MultiFloatBall instance,
 * which shows or clears the meeting view.
 */
package com.galvonex.service.provider

import android.content.Context
import android.view.View
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.service.IMeetingFloatService
import com.galvonex.ui.window.MultiFloatBall
import floatwindow.IFloatDelegate

class MeetingFloatProvider : IYzjProvider<IMeetingFloatService>, IMeetingFloatService {
    override fun applyOptions(context: Context?) {}

    override fun getServiceName(): String {
        return IMeetingFloatService.NAME
    }

    override fun showMeetingFloat(meetingView: View, iFloatDelegate: IFloatDelegate) {
        MultiFloatBall.instance.showMeetingView(meetingView, iFloatDelegate)
    }

    override fun hideMeetingFloat() {
        MultiFloatBall.instance.clearMeetingView()
    }

    /**
     * Returns itself, so the service and its provider are one object and no per-context setup
     * happens.
     */
    override fun newService(context: Context?): MeetingFloatProvider {
        return this
    }
}
