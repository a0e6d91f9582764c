/*
 * Binds each row to one meeting person and reports taps through the given callback. A row shows
 * the person's name, or the user id when there is no name, and a single state label. setData
 * replaces the whole list and redraws every row.
 */
package com.zennoria.meeting.call.ui.attendee

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.sjyl.yzj.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Rows of meeting people: the name and the person's state in the room.
 */
class AttendeeListAdapter(context: Context, datas: MutableList<Any>, private val onClick: (MeetingUserStatusModel) -> Unit) :
    CommonAdapter<Any>(context, R.layout.meeting_item_attendee, datas) {

    override fun convert(holder: ViewHolder, item: Any, position: Int) {
        // Items are typed Any, but each one must be a MeetingUserStatusModel or this cast throws.
        val model = item as MeetingUserStatusModel
        holder.setText(R.id.meeting_item_attendee_name, model.getPersonName() ?: model.getUserId())
        // The first true flag in this order wins, so a person who is both on the mike and muted
        // shows as on the mike.
        holder.setText(R.id.meeting_item_attendee_state, when {
            model.onMike -> R.string.meeting_state_on_mike
            model.applying -> R.string.meeting_state_applying
            model.muted -> R.string.meeting_state_muted
            else -> R.string.meeting_state_none
        })
        holder.convertView.setOnClickListener { onClick(model) }
    }

    fun setData(list: List<Any>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }
}
