/*
 * Lets users reorder only added-app rows by vertical drag, with swiping turned off. Whether a row
 * may move is looked up by its adapter position in the items list. A permitted move is handed to
 * ItemTouchHelperAdapter.onItemMove. The dragged row is raised with a 12 dp Z translation, which
 * is cleared when the gesture goes idle.
 */
package com.galvonex.im.group.app.normal.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.util2.DensityUtil
import model.AppListItem

class GAppAdapterTouchCallback(
    private val items: List<AppListItem>,
    private val itemTouchHelperAdapter: ItemTouchHelperAdapter
) : ItemTouchHelper.Callback() {

    private var selectedViewHolder: RecyclerView.ViewHolder? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Rows that are not draggable get zero drag flags, so the helper never starts a drag on
        // them.
        val canDrag = isDraggable(viewHolder)
        // 上,下 --- 拖拽的方向
        val dragFlags = if (canDrag) (ItemTouchHelper.UP or ItemTouchHelper.DOWN) else 0
        // 侧滑的方向 --- 不允许侧滑事件
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        //如果两个不都是可拖拽的item，则不允许拖拽
        if (!isDraggable(viewHolder) || !isDraggable(target)) {
            return false
        }
        // Returning true tells the helper that the move was applied, so it keeps tracking the
        // dragged row at its new position.
        itemTouchHelperAdapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // 不允许侧滑事件
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        when (actionState) {
            // 空闲状态
            ItemTouchHelper.ACTION_STATE_IDLE -> {
                // The holder saved at drag start is cleared here because the idle callback does
                // not pass that holder back.
                selectedViewHolder?.itemView?.translationZ = 0f
                selectedViewHolder = null
            }
            // 拖拽状态
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                selectedViewHolder = viewHolder
                viewHolder?.itemView?.translationZ = DensityUtil.dp2px(12f).toFloat()
            }
        }
    }

    /**
     * 是否可以拖拽
     */
    private fun isDraggable(holder: RecyclerView.ViewHolder): Boolean {
        // getOrNull turns an out-of-range position, such as RecyclerView.NO_POSITION (-1) for a
        // detached holder, into null. Null fails the type check, so that row counts as not
        // draggable.
        return items.getOrNull(holder.bindingAdapterPosition) is GAppAddedDelegate.ItemData
    }

    /**
     * 交换接口
     */
    interface ItemTouchHelperAdapter {
        /**
         * 交换位置
         */
        fun onItemMove(fromPosition: Int, toPosition: Int)
    }
}
