/*
 * Supplies pages for a pager that never runs out. It reports Int.MAX_VALUE items and binds each
 * position to the image at position modulo the list size, so the given images repeat in order.
 */
package com.galvonex.im.group.app.normal.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sjyl.yzj.R

class GAppHelpPageAdapter(private val context: Context, private val resIds: List<Int>) :
        RecyclerView.Adapter<GAppHelpPageAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return Int.MAX_VALUE;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With two images, position 5 shows resIds[1]. An empty resIds list makes the modulo
        // throw.
        holder.imageView.setImageResource(resIds[position % resIds.size])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.im_gapp_pop_help_page, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.im_gapp_pop_help_page_iv)
    }
}
