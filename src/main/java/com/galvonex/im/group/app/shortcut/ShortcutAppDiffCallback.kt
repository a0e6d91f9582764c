/*
 * Compares app rows for DiffUtil by treating every old and new pair as the same item, so rows
 * differ only by content. Two headers always match, and all other pairs use the base comparison.
 */
package com.galvonex.im.group.app.shortcut

import model.AppListItem
import com.galvonex.widget.ListDiffCallback

class ShortcutAppDiffCallback(oldList: List<AppListItem>, newList: List<AppListItem>) : ListDiffCallback<AppListItem>(oldList, newList) {
    override fun areItemsTheSame(oldItem: AppListItem, newItem: AppListItem): Boolean {
        return true
    }

    override fun areContentsTheSame(oldItem: AppListItem?, newItem: AppListItem?): Boolean {
        if (oldItem is ShortcutAppHeaderDelegate.Header && newItem is ShortcutAppHeaderDelegate.Header) {
            return true
        }
        return super.areContentsTheSame(oldItem, newItem)
    }
}
