package delegate

import android.content.Context
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import model.AppItem
import model.AppListItem

/**
 * An app row the whole of which is clickable, as well as its action button.
 */
class AppClickDelegate(context: Context, callback: (AppItem) -> Unit) : AppItemDelegate(context, callback) {

    override fun convert(holder: ViewHolder, item: AppListItem, position: Int) {
        super.convert(holder, item, position)
        holder.convertView.setOnClickListener { onItemClick(item as AppItem) }
    }
}
