/*
 * Renders rows for apps that have already been added. It reuses AppItemDelegate's binding and
 * click callback but matches only its own ItemData type. Each new holder gets an action button
 * with no stroke and the bg2 background.
 */
package com.galvonex.im.group.app.normal.adapter

import android.content.Context
import android.view.View
import com.flyco.roundview.RoundTextView
import com.sjyl.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.room.chatapp.ChatAppBean
import model.AppItem
import model.AppListItem
import delegate.AppItemDelegate

/**
 * 已添加应用
 */
class GAppAddedDelegate(
    context: Context,
    callback: (AppItem) -> Unit
) : AppItemDelegate(context, callback) {

    override fun isForViewType(item: AppListItem, pos: Int): Boolean {
        return item is ItemData
    }

    override fun onHolderCreated(holder: ViewHolder, view: View?) {
        val action = holder.getView(R.id.im_gapp_item_app_action) as RoundTextView
        action.delegate.setStrokeWidth(0)
        holder.convertView.setBackgroundResource(com.sjyl.yzj.R.color.bg2)
    }


    /**
     * Adds nothing to AppItem; the adapter and the drag callback use this type to tell added apps
     * apart from other app rows.
     */
    class ItemData(chatAppBean: ChatAppBean) : AppItem(chatAppBean)

}
