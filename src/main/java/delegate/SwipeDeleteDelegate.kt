package delegate

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.sjyl.yzj.R
import itemview.ItemViewDelegate
import model.AppListItem

/**
 * A notice row the user can take away: its delete button hands the row's position to onDelete.
 */
class SwipeDeleteDelegate(private val onDelete: (Int) -> Unit) : ItemViewDelegate<AppListItem> {

    override fun getLayoutId(): Int = R.layout.im_gapp_item_notice

    override fun isForViewType(item: AppListItem, pos: Int): Boolean = item is Item

    override fun convert(holder: ViewHolder, item: AppListItem, position: Int) {
        holder.setText(R.id.im_gapp_item_notice_text, (item as Item).text)
            .setOnClickListener(R.id.im_gapp_item_notice_delete) {
                val at = holder.bindingAdapterPosition
                if (at != androidx.recyclerview.widget.RecyclerView.NO_POSITION) onDelete(at)
            }
    }

    class Item(val text: CharSequence) : AppListItem
}
