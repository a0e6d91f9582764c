/*
 * Supplies the header row of the shortcut app list. It reuses the added-apps title layout with a
 * fixed title and hides its description and help views.
 */
package com.galvonex.im.group.app.shortcut

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.sjyl.yzj.R
import itemview.ItemViewDelegate
import model.AppListItem

/**
 * The first row of the shortcut app list: what the list is for.
 */
class ShortcutAppHeaderDelegate : ItemViewDelegate<AppListItem> {

    override fun getLayoutId(): Int = R.layout.im_gapp_item_added_title

    override fun isForViewType(item: AppListItem, position: Int): Boolean = item is Header

    override fun convert(holder: ViewHolder, item: AppListItem, position: Int) {
        holder.setText(R.id.im_gapp_item_title_name, R.string.im_gapp_shortcut_header)
            .setVisible(R.id.im_gapp_item_title_desc, false)
            .setVisible(R.id.im_gapp_item_title_help, false)
    }

    /**
     * Carries no data; its type alone makes isForViewType choose this delegate.
     */
    class Header : AppListItem
}
