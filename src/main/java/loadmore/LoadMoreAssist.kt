/*
 * Finds the first RecyclerView in the container, gives it a linear layout when it has none, and
 * asks for more whenever it can no longer scroll down. The listener runs only while hasMore is
 * true and loading is false. The listener must call finishLoadMore once its page arrives, or no
 * further page is asked for.
 */
package loadmore

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter

/**
 * Loads the next page of a list when it is scrolled to its end, while there is more and no page
 * is loading; applies each new list to the adapter.
 */
class LoadMoreAssist(container: ViewGroup, private val adapter: CommonAdapter<Any>) {

    private val recyclerView: RecyclerView? = find(container)
    /**
     * Stays false until the first applyDiff, so nothing loads before a first page is applied.
     */
    private var hasMore = false
    private var loading = false
    private var onLoadMore: (() -> Unit)? = null

    init {
        recyclerView?.let { list ->
            if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(list.context)
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // RecyclerView also calls onScrolled with zero deltas after a layout, so a
                    // list too short to scroll asks for more without any scrolling.
                    if (!recyclerView.canScrollVertically(1)) loadMore()
                }
            })
        }
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMore = listener
    }

    fun applyDiff(list: List<Any>, diffResult: DiffUtil.DiffResult, hasMore: Boolean) {
        adapter.datas.clear()
        adapter.datas.addAll(list)
        diffResult.dispatchUpdatesTo(adapter)
        this.hasMore = hasMore
    }

    fun finishLoadMore() {
        loading = false
    }

    fun loadMore() {
        if (hasMore && !loading) {
            loading = true
            onLoadMore?.invoke()
        }
    }

    private fun find(group: ViewGroup): RecyclerView? {
        // Searches depth-first, in child order. With no RecyclerView found, nothing is attached,
        // but loadMore can still be called directly.
        if (group is RecyclerView) return group
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is ViewGroup) find(child)?.let { return it }
        }
        return null
    }
}
