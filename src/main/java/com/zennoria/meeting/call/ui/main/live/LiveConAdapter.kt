/*
 * Binds each MeetingUserStatusModel to a plain padded TextView showing the person's name. When
 * showing is on and the volumes map has an entry for the user id, the volume is appended, e.g.
 * "Ann 42". Muted users are drawn at half opacity. Both setters rebind every row, and taps report
 * the row's position to the click listener.
 */
package com.zennoria.meeting.call.ui.main.live

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * The live meeting's on-mike strip: each speaker's name, with their volume while shown.
 */
class LiveConAdapter(private val context: Context, private val users: List<MeetingUserStatusModel>) :
    RecyclerView.Adapter<LiveConAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var showVolume = true
    private var volumes: Map<String, Int> = emptyMap()
    private var onItemClick: ((Int) -> Unit)? = null

    fun setShowVolume(show: Boolean) {
        showVolume = show
        notifyDataSetChanged()
    }

    fun setVolumes(volumes: Map<String, Int>) {
        this.volumes = volumes
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply { setPadding(8, 8, 8, 8) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        val volume = volumes[user.getUserId()]
        holder.text.text = if (showVolume && volume != null) "${user.getPersonName()} $volume" else user.getPersonName()
        holder.text.alpha = if (user.muted) 0.5f else 1f
        // bindingAdapterPosition is read at tap time rather than captured, so a moved row reports
        // where it is now; it is -1 (NO_POSITION) if the row was removed.
        holder.text.setOnClickListener { onItemClick?.invoke(holder.bindingAdapterPosition) }
    }
}
