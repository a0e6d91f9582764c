/*
 * Binds an app row of the shortcut app list. It sets the name, loads the icon from a web address
 * or looks it up as a named drawable, and makes a click pass the row's item to callback.
 */
package com.galvonex.im.group.app.shortcut

import android.content.Context
import android.widget.ImageView
import app.util.ResourceUtils
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.room.chatapp.ChatAppBean
import com.ktexpands.onClick
import com.sjyl.yzj.R
import image.ImageLoader
import itemview.ItemViewDelegate
import model.AppItem
import model.AppListItem

/**
 * An app row of the shortcut app list: icon and name; a click hands the app to callback.
 */
class ShortcutAppItemDelegate(private val context: Context, private val callback: (item: AppItem) -> Unit) :
    ItemViewDelegate<AppListItem> {

    override fun getLayoutId(): Int = R.layout.im_gapp_item_shortcut

    override fun isForViewType(item: AppListItem, position: Int): Boolean = item is Item

    override fun convert(holder: ViewHolder, item: AppListItem, position: Int) {
        // Relies on isForViewType having matched an Item; any other row type would throw
        // ClassCastException here.
        val app = (item as Item).app
        holder.setText(R.id.im_gapp_item_shortcut_name, app.appName ?: "")
        val icon = holder.getView<ImageView>(R.id.im_gapp_item_shortcut_icon)
        val iconUrl = app.iconUrl ?: ""
        // Only http and https values count as addresses. A null url becomes empty and goes to the
        // drawable lookup.
        if (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) {
            ImageLoader.display(context, iconUrl, icon, R.drawable.app_img_app_normal)
        } else {
            // Built-in apps name a drawable of the app instead of an address.
            val drawable = ResourceUtils.getDrawableByName(iconUrl)
            // A name with no matching drawable falls back to the default app icon.
            if (drawable != null) icon.setImageDrawable(drawable) else icon.setImageResource(R.drawable.app_img_app_normal)
        }
        holder.convertView.onClick { callback(item) }
    }

    class Item(app: ChatAppBean) : AppItem(app)
}
