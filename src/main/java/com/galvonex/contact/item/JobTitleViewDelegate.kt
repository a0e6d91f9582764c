/*
 * Binds one JobNode per row: the job name with the first case-insensitive match of the current
 * keyword colored, and a check view that is shown only for checkable nodes. Taps on the row and on
 * the check go to one optional listener, which decides what opening or checking a title means.
 */
package com.galvonex.contact.item

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sjyl.yzj.R
import tree.JobNode
import yzj.multitype.ItemViewDelegate

/**
 * A job title row, the searched keyword marked in it; a tap opens the title, the check box
 * (shown when the node is checkable) checks it.
 */
class JobTitleViewDelegate : ItemViewDelegate<JobNode, JobTitleViewDelegate.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(holder: RecyclerView.ViewHolder, item: JobNode)
        fun onCheckClick(holder: RecyclerView.ViewHolder, item: JobNode)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_job_name)
        val check: View = view.findViewById(R.id.iv_job_check)
    }

    /**
     * setKeyword does not rebind anything, so rows already on screen keep their old marking until
     * they are bound again.
     */
    private var keyword = ""
    private var listener: OnItemClickListener? = null

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_job_title, parent, false))

    override fun onBindViewHolder(holder: Holder, item: JobNode) {
        val name = item.data.jobName
        val text = SpannableString(name)
        // An empty keyword marks nothing; otherwise the first case-insensitive match is found,
        // e.g. "man" in "Product Manager" gives 8, so characters 8 to 10 are colored.
        val at = if (keyword.isEmpty()) -1 else name.indexOf(keyword, ignoreCase = true)
        if (at >= 0) {
            // The span covers keyword.length characters from the match, which is exactly the
            // matched text.
            text.setSpan(ForegroundColorSpan(Color.parseColor("#3CBAFF")), at, at + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.name.text = text
        holder.check.visibility = if (item.isCheckable) View.VISIBLE else View.GONE
        // The selected state is set on every bind because holders are reused for other nodes.
        holder.check.isSelected = item.isChecked
        // Click listeners are set again on each bind so a reused holder reports its current node;
        // with no listener set, taps are ignored.
        holder.itemView.setOnClickListener { listener?.onItemClick(holder, item) }
        holder.check.setOnClickListener { listener?.onCheckClick(holder, item) }
    }
}
