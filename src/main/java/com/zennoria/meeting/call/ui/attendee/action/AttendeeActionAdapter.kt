/*
 * Binds each AttendeeActionModel to a meeting_item_attendee_action row, showing its title and
 * icon.
 */
package com.zennoria.meeting.call.ui.attendee.action

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import meeting.R
import model.AttendeeActionModel

class AttendeeActionAdapter(context: Context, datas: List<AttendeeActionModel>) : CommonAdapter<AttendeeActionModel>(context, R.layout.meeting_item_attendee_action, datas) {

    /**
     * setText returns the holder, so the icon is set on the same row in one chained call.
     */
    override fun convert(holder: ViewHolder, actionModel: AttendeeActionModel, position: Int) {
        holder.setText(R.id.meeting_item_attendee_action_text, actionModel.getTitle()).setImageResource(R.id.meeting_item_attendee_action_icon, actionModel.getIcon())
    }
}
