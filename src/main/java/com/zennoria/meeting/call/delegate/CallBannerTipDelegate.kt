/*
 * Builds the meeting banner tip from the call room list. It fetches the rooms, attaches each
 * creator's person detail, wraps every room as a list item and uses the last room as the banner
 * item. A null room list gives the error result instead.
 */
package com.zennoria.meeting.call.delegate

import com.didi.drouter.annotation.Service
import com.galvonex.meeting.common.init.IMeetingBannerTipDelegate
import com.galvonex.meeting.common.list.AbsMeetingItem
import com.galvonex.service.IPersonService
import com.zennoria.meeting.call.request.CallMeetingRequestUtils
import com.zennoria.meeting.call.request.RoomModel
import com.zennoria.meeting.call.unify.NewMeetingItem
import com.zennoria.meeting.call.unify.RoomBannerItem
import bannertip.BannerTipResult

@Service(function = [IMeetingBannerTipDelegate::class])
class CallBannerTipDelegate : IMeetingBannerTipDelegate {

    override fun parseBannerTip(): BannerTipResult {
        val result = CallMeetingRequestUtils.requestRoomListSync().result as List<RoomModel>?

        if (result != null) {

            val desList = mutableListOf<AbsMeetingItem>()

            for (room in result) {
                // Does one person lookup per room, before the room is wrapped, so each list item
                // already carries its creator's details.
                room.personDetail = IPersonService.getInstance().executeDetail(room.creatorUserId, false)
                desList.add(NewMeetingItem(room))
            }


            // With an empty list, the banner item is null and the item list is empty.
            return BannerTipResult(
                result.lastOrNull()?.let { RoomBannerItem(it) },
                desList
            )
        }

        return BannerTipResult.errorInstance()
    }

    override fun getBannerTag(): String {
        // The tag is the class's simple name.
        return CallBannerTipDelegate::class.java.simpleName
    }
}
