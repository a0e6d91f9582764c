/*
 * Declares the meeting float service. Callers get it from ServiceManager under NAME, then show a
 * meeting view with its float delegate or hide it.
 */
package com.galvonex.service

import android.view.View
import com.galvonex.android.service.base.IYzjService
import floatwindow.IFloatDelegate
import services.ServiceManager

interface IMeetingFloatService : IYzjService {

    fun showMeetingFloat(meetingView: View, iFloatDelegate: IFloatDelegate)

    fun hideMeetingFloat()

    companion object {
        const val NAME = "IMeetingService"

        @JvmStatic
        fun getService(): IMeetingFloatService =
            ServiceManager.getInstance().getService(NAME) as IMeetingFloatService
    }
}
