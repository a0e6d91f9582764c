package com.galvonex.meeting.common.init

import bannertip.BannerTipResult

/**
 * A meeting module's banner above the message list, registered as a DRouter service. Called off
 * the main thread.
 */
interface IMeetingBannerTipDelegate {
    fun parseBannerTip(): BannerTipResult

    fun getBannerTag(): String
}
