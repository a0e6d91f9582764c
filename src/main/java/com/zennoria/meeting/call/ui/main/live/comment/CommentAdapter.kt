/*
 * Shows each CommentCtoModel as one padded TextView with the author's name, a colon and the
 * content, and forwards a tap to the AttendeeDataListener with the author's model.
 */
package com.zennoria.meeting.call.ui.main.live.comment

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zennoria.meeting.call.request.CommentCtoModel

/**
 * Rows of a live meeting's comments: "author: text"; a tap on a row is a tap on its author.
 */
class CommentAdapter(
    private val context: Context,
    private val comments: List<CommentCtoModel>,
    private val listener: CommentDelegate.AttendeeDataListener,
) : RecyclerView.Adapter<CommentAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply { setPadding(16, 8, 16, 8) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val comment = comments[position]
        val author = comment.meetingUserStatusModel
        // A comment with no author model, or an author with no name, shows an empty name before
        // the colon, e.g. ": hello"; without an author model a tap does nothing.
        holder.text.text = "${author?.getPersonName() ?: ""}: ${comment.content}"
        holder.text.setOnClickListener { author?.let { listener.onAttendeeClick(it) } }
    }
}
