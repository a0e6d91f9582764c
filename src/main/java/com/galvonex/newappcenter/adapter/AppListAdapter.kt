/*
 * Shows AppEntity rows in a RecyclerView. setData replaces the whole list and redraws it.
 * onBindViewHolder colors the first match of the keyword in each name, ignoring case, and sends
 * row and detail taps to the one listener. setKeyword only stores the keyword, and rows pick it up
 * the next time they are bound, so setting it before setData makes the new list use it.
 */
package com.galvonex.newappcenter.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.room.appcenter.AppEntity
import com.sjyl.yzj.R

/**
 * Rows of apps: the name, with the searched keyword marked, and a detail button when asked for.
 */
class AppListAdapter(private val showDetail: Boolean) : RecyclerView.Adapter<AppListAdapter.Holder>() {

    interface OnAppClickListener {
        fun onAppClick(appEntity: AppEntity)
        fun onDetailClick(appEntity: AppEntity)
    }

    /**
     * The adapter's own list; setData clears and refills it, so later changes to the caller's list
     * do not reach the rows.
     */
    private val apps = ArrayList<AppEntity>()
    private var keyword = ""
    private var listener: OnAppClickListener? = null

    fun setOnAppClickListener(listener: OnAppClickListener) {
        this.listener = listener
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setData(list: List<AppEntity>) {
        apps.clear()
        apps.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.m_appcenter_item_app, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val app = apps[position]
        holder.name.text = mark(app.appName ?: "")
        // The listener is read at tap time, so one set after binding still gets taps; with none
        // set, a tap does nothing.
        holder.itemView.setOnClickListener { listener?.onAppClick(app) }
        holder.detail.visibility = if (showDetail) View.VISIBLE else View.GONE
        holder.detail.setOnClickListener { listener?.onDetailClick(app) }
    }

    private fun mark(name: String): CharSequence {
        // Only the first match is marked. For "Mail Box" and keyword "box", indexOf gives 5, so
        // characters 5 up to 8 ("Box") turn blue. An empty keyword skips the search and leaves the
        // name plain.
        val start = if (keyword.isEmpty()) -1 else name.indexOf(keyword, ignoreCase = true)
        if (start < 0) return name
        return SpannableString(name).apply {
            setSpan(ForegroundColorSpan(Color.rgb(0x33, 0x99, 0xFF)), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.m_appcenter_item_app_name)
        val detail: TextView = view.findViewById(R.id.m_appcenter_item_app_detail)
    }
}
