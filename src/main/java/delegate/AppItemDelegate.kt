package delegate

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.sjyl.yzj.R
import image.ImageLoader
import itemview.ItemViewDelegate
import model.AppItem
import model.AppListItem

/**
 * A chat-app row: icon, name, summary and an action button (remove when the group has the app,
 * add otherwise) that hands the row to callback.
 */
open class AppItemDelegate(
    protected val context: Context,
    private val callback: (AppItem) -> Unit
) : ItemViewDelegate<AppListItem> {

    override fun getLayoutId(): Int = R.layout.im_gapp_item_app

    override fun isForViewType(item: AppListItem, pos: Int): Boolean = item is AppItem

    /**
     * Runs once for each row view, before its first bind.
     */
    open fun onHolderCreated(holder: ViewHolder, view: View?) {
    }

    override fun convert(holder: ViewHolder, item: AppListItem, position: Int) {
        val view = holder.convertView
        if (view.getTag(R.id.im_gapp_item_app_action) == null) {
            view.setTag(R.id.im_gapp_item_app_action, true)
            onHolderCreated(holder, view)
        }
        val appItem = item as AppItem
        val app = appItem.app
        holder.setText(R.id.im_gapp_item_app_name, app.appName ?: "")
            .setText(R.id.im_gapp_item_app_desc, app.summary ?: "")
            .setText(R.id.im_gapp_item_app_action, if (app.isAdd) R.string.im_gapp_remove else R.string.im_gapp_add)
            .setOnClickListener(R.id.im_gapp_item_app_action) { callback(appItem) }
        ImageLoader.display(context, app.iconUrl, holder.getView<ImageView>(R.id.im_gapp_item_app_icon), R.mipmap.im_gapp_icon_default)
    }

    protected fun onItemClick(item: AppItem) = callback(item)
}
