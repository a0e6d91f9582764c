package com.zennoria.meeting.call.ui.transfer

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.sjyl.yzj.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * The people the host may hand over to; one may be chosen. The listener hears whether one is.
 */
class TransferHostAdapter(context: Context, datas: MutableList<Any>) :
    CommonAdapter<Any>(context, R.layout.meeting_item_attendee, datas) {

    private var selectedUserId: String? = null
    private var onSelectChange: ((Boolean) -> Unit)? = null

    fun setOnSelectChangeListener(listener: (Boolean) -> Unit) {
        onSelectChange = listener
    }

    fun getData(): MutableList<Any> = datas

    /**
     * The chosen person's row, -1 when none is chosen or they left the list.
     */
    fun getSelectedPosition(): Int = datas.indexOfFirst { (it as MeetingUserStatusModel).getUserId() == selectedUserId }

    override fun convert(holder: ViewHolder, item: Any, position: Int) {
        val model = item as MeetingUserStatusModel
        val selected = model.getUserId() == selectedUserId
        holder.setText(R.id.meeting_item_attendee_name, model.getPersonName() ?: model.getUserId())
        holder.setText(R.id.meeting_item_attendee_state, if (selected) R.string.meeting_item_checked else R.string.meeting_state_none)
        holder.convertView.isSelected = selected
        holder.convertView.setOnClickListener {
            selectedUserId = if (selected) null else model.getUserId()
            notifyDataSetChanged()
            onSelectChange?.invoke(selectedUserId != null)
        }
    }
}
