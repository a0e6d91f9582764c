/*
 * A list row type with no content. It matches only Item instances, uses the placeholder layout and
 * binds nothing, so each Item in the list's data shows as a blank spacer row.
 */
package delegate

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.sjyl.yzj.R
import itemview.ItemViewDelegate
import model.AppListItem

/**
 * An empty row that spaces the list's sections.
 */
class PlaceholderDelegate : ItemViewDelegate<AppListItem> {

    override fun getLayoutId(): Int = R.layout.im_gapp_item_placeholder

    override fun isForViewType(item: AppListItem, pos: Int): Boolean = item is Item

    override fun convert(holder: ViewHolder, item: AppListItem, position: Int) {
    }

    /**
     * Marker type with no fields; every instance gets the same empty row.
     */
    class Item : AppListItem
}
