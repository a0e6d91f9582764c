/*
 * Builds the header row for default apps. It sets a fixed title and description, hides the help
 * button, and fills a nested ten-column grid from ItemData's ChatAppBean list. GridAdapter may
 * shrink each grid icon to fit a tenth of the usable screen width. It loads icons through
 * ImageRequestBuilder with a circular-crop placeholder.
 */
package com.galvonex.im.group.app.normal.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.DensityUtil
import com.ktexpands.setSize
import com.sjyl.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.room.chatapp.ChatAppBean
import com.galvonex.utils.ImageRequestBuilder
import model.AppListItem
import itemview.ItemViewDelegate

/**
 * 顶部 item
 */
class GAppTopDelegate(private val context: Context) : ItemViewDelegate<AppListItem> {

    override fun getLayoutId(): Int {
        return R.layout.im_gapp_item_top
    }

    override fun isForViewType(item: AppListItem, pos: Int): Boolean {
        return item is ItemData
    }

    override fun convert(holder: ViewHolder, item: AppListItem, position: Int) {
        val data = item as ItemData
        holder.setText(R.id.im_gapp_item_title_name, com.sjyl.yzj.R.string.im_gapp_default_app)
            .setVisible(R.id.im_gapp_item_title_desc, true)
            .setText(R.id.im_gapp_item_title_desc, com.sjyl.yzj.R.string.im_gapp_default_app_no_change)
            .setVisible(R.id.im_gapp_item_title_help, false)

        val recyclerView = holder.getView(R.id.im_gapp_item_default_rv) as RecyclerView
        recyclerView.layoutManager = GridLayoutManager(context, 10)
        // A new grid adapter is attached on every bind, so the grid always reflects the list of
        // the item being bound.
        recyclerView.adapter = GridAdapter(context, data.chatAppBeans)
    }

    class ItemData(
        val chatAppBeans: List<ChatAppBean>
    ) : AppListItem {

        /**
         * Equality depends only on list size: two headers with three beans each compare equal even
         * if the beans differ. A null argument or one of another type gives false.
         */
        override fun equals(other: Any?): Boolean {
            return (other as? ItemData)?.chatAppBeans?.size == chatAppBeans.size
        }

        override fun hashCode(): Int {
            return chatAppBeans.size
        }

        override fun toString(): String {
            return "ItemData(chatAppBeans=$chatAppBeans)"
        }
    }

    /**
     * 顶部默认应用gridView 的 adapter
     */
    class GridAdapter(context: Context, chatAppBeans: List<ChatAppBean>) :
        CommonAdapter<ChatAppBean>(context, R.layout.im_gapp_item_top_grid_item, chatAppBeans) {

        override fun onViewHolderCreated(holder: ViewHolder, view: View?) {
            super.onViewHolderCreated(holder, view)
            // gridView 每个item 的宽度
            val itemWidth: Int = (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(14f) * 2) / 10
            val span4width = DensityUtil.sizeWithMargin(getContext(), 30f, 4f)
            // When span4width is below the column width, the icon keeps its layout size; otherwise
            // it is resized to a square.
            if (span4width < itemWidth) return

            //宽度超出 item 宽度则适配一下
            val width = itemWidth - DensityUtil.dp2px(4f)
            holder.getView<View>(R.id.im_gapp_item_app_default_grid_icon).setSize(width, width)
        }

        override fun convert(holder: ViewHolder, appBean: ChatAppBean, position: Int) {
            val context = holder.convertView.context
            // The request size stays at 30 dp even when onViewHolderCreated has shrunk the icon
            // view.
            ImageRequestBuilder.fromContext(context)
                .withSize(DensityUtil.dip2px(getContext(), 30f))
                .withUrlSpec(appBean.iconUrl)
                .circleCropPlaceholder(com.sjyl.yzj.R.mipmap.im_gapp_icon_default)
                .crossFade()
                .into(holder.getView(R.id.im_gapp_item_app_default_grid_icon) as ImageView)
        }
    }

    companion object {
        private val tag = GAppTopDelegate::class.java.simpleName
    }

}
