/*
 * Builds the app list adapter from two view delegates, one for the header row and one for app
 * rows; the app-row delegate receives the click callback.
 */
package com.galvonex.im.group.app.shortcut

import android.content.Context
import model.AppItem
import model.AppListItem
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter

class ShortcutAppAdapter(context: Context, items: List<AppListItem>, callback: (item: AppItem) -> Unit) : MultiItemTypeAdapter<AppListItem>(context, items) {
    init {

        addItemViewDelegate(ShortcutAppHeaderDelegate())
        addItemViewDelegate(ShortcutAppItemDelegate(context, callback))

    }
}
