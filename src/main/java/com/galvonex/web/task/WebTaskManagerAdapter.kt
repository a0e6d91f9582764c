/*
 * Binds MutableWebTaskEntity items into web_item_task cards showing a snapshot image, a name and
 * an icon. Each holder gets remove and snapshot click listeners once; they forward the clicked
 * index to onActionListener. Every card shares one aspect ratio, taken lazily from the first
 * item's snapshot size. Payload rebinds only reload the snapshot, without a cross-fade.
 */
package com.galvonex.web.task

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.sjyl.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.ImageRequestBuilder
import app.util2.DensityUtil
import java.io.File
import listener.ItemClickListener
import icon.IconHelper

class WebTaskManagerAdapter(
    context: Context?,
    datas: List<MutableWebTaskEntity>
) : CommonPayloadsAdapter<MutableWebTaskEntity>(
    context,
    R.layout.web_item_task,
    datas
) {

    /**
     * Must be assigned before any remove or snapshot click arrives, or the lateinit access throws.
     */
    lateinit var onActionListener: WebTaskActionListener

    // Aspect ratio of the first snapshot, or of the screen when there is none
    private val snapshotRatio by lazy {
        // Missing items or non-positive snapshot sizes fall back to the screen size.
        val firstEntity = datas.getOrNull(0)?.entity?.takeIf {
            it.snapshotWidth > 0 && it.snapshotHeight > 0
        }
        // For example, a 1080 by 2340 snapshot yields "w,2340:1080". Because the value is lazy,
        // later items with other sizes reuse the first result.
        firstEntity?.let {
            "w,${it.snapshotHeight}:${it.snapshotWidth}"
        } ?: "w,${DensityUtil.getScreenHeight(context)}:${DensityUtil.getScreenWidth(context)}"
    }

    /**
     * Runs per holder rather than per bind, so listeners and the card ratio are set up once.
     */
    override fun onBindHolderViews(holder: ViewHolder, v: View?) {
        super.onBindHolderViews(holder, v)
        holder.setOnItemClickListener(R.id.web_item_task_remove, removeListener)
        holder.setOnItemClickListener(R.id.web_item_task_snapshot, snapshotListener)
        // 设置快照比例
        val container = holder.getView(R.id.web_item_task_container) as ConstraintLayout
        // The container's constraints are cloned so that only the card's ratio changes before they
        // are reapplied.
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        constraintSet.setDimensionRatio(R.id.web_item_task_card, snapshotRatio)
        constraintSet.applyTo(container)
    }


    override fun bindTaskItem(holder: ViewHolder, mutableWebTaskEntity: MutableWebTaskEntity, pos: Int) {
        bindSnapshot(holder, mutableWebTaskEntity)

        // Both clickable views carry the holder as their tag on every bind.
        holder.setTag(R.id.web_item_task_remove, holder)
        holder.setTag(R.id.web_item_task_snapshot, holder)

        holder.setText(R.id.web_item_task_name, mutableWebTaskEntity.name ?: "")

        // With no icon URL, only the default snapshot icon is shown as a placeholder.
        IconHelper.getIconUrl(mutableWebTaskEntity.iconUrl)?.let {
            ImageRequestBuilder.fromContext(context)
                .withUrlSpec(it)
                .withCornerRadius(R.dimen.v10_spacing_dz1)
                .withPlaceholder(R.drawable.app_img_app_normal)
                .into(holder.getView(R.id.web_item_task_icon) as ImageView)
        } ?: ImageRequestBuilder.fromContext(context)
            .placeholder(R.mipmap.web_snapshot_icon_default)
            .withCornerRadius(R.dimen.v10_spacing_dz1)
            .into(holder.getView(R.id.web_item_task_icon) as ImageView)
    }

    private val removeListener = object : ItemClickListener {
        override fun onItemClick(v: View, index: Int, holder: ViewHolder) {
            onActionListener.onTaskRemove(index)
        }
    }

    private val snapshotListener = object : ItemClickListener {
        override fun onItemClick(v: View, index: Int, holder: ViewHolder) {
            onActionListener.onTaskSnapshotClick(
                index,
                v,
                holder.getView(R.id.web_item_task_remove),
            )
        }
    }

    private fun bindSnapshot(holder: ViewHolder, entity: MutableWebTaskEntity, partial: Boolean = false) {
        val target = holder.getView(R.id.web_item_task_snapshot) as ImageView
        val builder = ImageRequestBuilder.fromContext(context)
            .withFile(File(entity.entity!!.snapshotPath))
        // The snapshot already shown serves as the placeholder, so the old image stays visible
        // while loading. With no drawable, or when that call returns null, bg2 is used instead.
        target.drawable?.let {
            if (builder.withPlaceholderDrawable(it) == null) {
                builder.withPlaceholder(R.color.bg2)
            }
        } ?: builder.withPlaceholder(R.color.bg2)

        builder
            .centerCrop()
            .crossFade(!partial)
            .into(target)
    }

    override fun bindPartial(
        holder: ViewHolder,
        mutableWebTaskEntity: MutableWebTaskEntity,
        pos: Int,
        payloads: MutableList<Any>?
    ) {
        // The payloads are ignored, and only the snapshot is reloaded.
        bindSnapshot(holder, mutableWebTaskEntity, partial = true)
    }

    interface WebTaskActionListener {
        fun onTaskRemove(position: Int)
        /**
         * removeView is the same card's remove button, passed along with the tapped snapshot view.
         */
        fun onTaskSnapshotClick(position: Int, v: View, removeView: View)
    }
}
