/*
 * Binds the title row above the added apps: a fixed heading, a visible help button, and a subtitle
 * that depends on the added-app count. The help button opens GAppHelpWindow with centre gravity. A
 * full bind sets every part of the row. A payload bind refreshes only the subtitle through the
 * same bindDescription helper.
 */
package com.galvonex.im.group.app.normal.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import com.sjyl.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.im.group.app.normal.help.GAppHelpWindow
import model.AppListItem
import itemview.ItemPayloadBinder
import itemview.ItemViewDelegate

/**
 * 已添加应用标题
 */
class GAppAddedTitleDelegate(
    private val context: Context
) : ItemViewDelegate<AppListItem>, ItemPayloadBinder<AppListItem> {

    override fun getLayoutId(): Int {
        return R.layout.im_gapp_item_added_title
    }

    override fun isForViewType(item: AppListItem, pos: Int): Boolean {
        return item is ItemData
    }

    override fun convert(holder: ViewHolder, item: AppListItem, position: Int) {
        val data = item as ItemData
        holder.setText(R.id.im_gapp_item_title_name, com.sjyl.yzj.R.string.im_gapp_added_app)
            .setVisible(R.id.im_gapp_item_title_help, true)
            .setOnClickListener(R.id.im_gapp_item_title_help, helpClickListener)
        bindDescription(holder, data)
    }

    override fun bindPayloads(holder: ViewHolder, item: AppListItem, position: Int, payloads: List<Any>?) {
        // A bind with no payloads changes nothing here. Only a non-empty payload list refreshes
        // the subtitle, and the payload contents are never read.
        if (payloads.isNullOrEmpty()) return
        val data = item as ItemData
        bindDescription(holder, data)
    }

    /**
     * 显示副标题描述
     */
    private fun bindDescription(holder: ViewHolder, item: ItemData) {
        // A count of 0 shows the can-add hint; any other value, negative ones included, shows the
        // can-drag hint.
        val descResId = if (item.count == 0) {
            com.sjyl.yzj.R.string.im_gapp_added_app_can_add
        } else {
            com.sjyl.yzj.R.string.im_gapp_added_app_can_drag
        }
        holder.setText(R.id.im_gapp_item_title_desc, descResId)
    }

    /**
     * 点击帮助事件
     */
    private val helpClickListener = View.OnClickListener { view ->
        GAppHelpWindow(context).showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    /**
     * ItemData
     */
    class ItemData(
        val count: Int = 0
    ): AppListItem {
        /**
         * True when both counts are 0 or both are positive. For example, 0 and 0 match, and so do
         * 2 and 5, but 0 and 3 do not. A negative count never matches anything.
         */
        fun isSameKind(itemData: ItemData): Boolean {
            return (itemData.count == 0 && this.count == 0) || (itemData.count > 0 && this.count > 0)
        }

        /**
         * Equality and hash both depend only on count, so two titles with the same count compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ItemData) return false
            return this.count == other.count
        }

        override fun hashCode(): Int {
            return this.count
        }

        override fun toString(): String {
            return "ItemData(count=${this.count})"
        }
    }

}
