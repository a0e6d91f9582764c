/*
 * Drives the app-management list. It registers six item delegates: the default-app header, the
 * added-app title, swipe-to-delete, added apps, a placeholder and clickable apps. App clicks go to
 * the view model. It also acts as GAppAdapterTouchCallback's drag target, swapping rows in the
 * same mutable list it hands to the base adapter.
 */
package com.galvonex.im.group.app.normal.adapter

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.im.group.app.normal.GAppManagerViewModel
import logging.Logger
import java.util.Collections
import model.AppListItem
import delegate.AppClickDelegate
import delegate.PlaceholderDelegate
import delegate.SwipeDeleteDelegate

class GAppAdapter(
    context: Context,
    private val items: MutableList<AppListItem>,
    private val viewModel: GAppManagerViewModel
) : MultiItemTypeAdapter<AppListItem>(context, items),
    GAppAdapterTouchCallback.ItemTouchHelperAdapter {

    private val logTag = GAppAdapter::class.java.simpleName

    init {
        addItemViewDelegate(GAppTopDelegate(context))   //顶部 item，默认应用
        addItemViewDelegate(GAppAddedTitleDelegate(context))  //已添加应用标题
        // Removes the row from the backing list and notifies only that position, so the rows below
        // move up.
        addItemViewDelegate(SwipeDeleteDelegate { position ->
            items.removeAt(position)
            notifyItemRemoved(position)
        })
        addItemViewDelegate(GAppAddedDelegate(context) { appItem ->
            viewModel.onAddedAppClick(appItem)
        })   //已添加应用
        addItemViewDelegate(PlaceholderDelegate())
        addItemViewDelegate(AppClickDelegate(context){ appItem->
            viewModel.onAppClick(appItem)
        })
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Logger.d(logTag, "onItemMove : $fromPosition to $toPosition")
        // Both casts hold because the touch callback calls this only after checking that source
        // and target are both added-app rows.
        val fromData = items[fromPosition] as GAppAddedDelegate.ItemData
        val toData = items[toPosition] as GAppAddedDelegate.ItemData
        // The view model is told before the local swap, so it gets the items as they sat before
        // the move. Dragging row 3 onto row 2 passes items[3] then items[2], and then those two
        // entries trade places.
        viewModel.swapAddedApps(fromData, toData)
        Collections.swap(items, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }
}
