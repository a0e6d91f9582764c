/*
 * Binds one emotion grid cell and turns taps into checked-state changes. bind keeps the item and
 * then takes one of two paths. For a Default item, it loads the emotion image from the base path
 * plus the file name with 10dp padding, and shows the checkbox only in edit mode. For an Add item,
 * it shows a fixed icon with 20dp padding. The cell and the checkbox both send clicks to onClick,
 * which writes the new checked state back into the bound item, updates the mask in edit mode and
 * notifies the adapter's listener. bind must run before any click, because onClick reads the
 * stored item.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.sjyl.yzj.R;

import app.util2.DensityUtil;

import signPresenter.DatabaseLocks;

public class EmotionEditItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView imageView;

    private ImageView maskView;

    private CheckBox checkBox;

    /**
     * Item from the latest bind; onClick changes its checked flag directly, so the adapter's data
     * changes without a rebind.
     */
    private EmotionEditListItem item;

    private int position;

    private EmotionEditAdapter.ItemClickListener listener;

    public EmotionEditItemViewHolder(View itemView, EmotionEditAdapter.ItemClickListener listener) {
        super(itemView);
        imageView = itemView.findViewById(R.id.item_image);
        maskView = itemView.findViewById(R.id.item_mask);
        checkBox = itemView.findViewById(R.id.item_check);

        // The cell and the checkbox share this holder as their listener, so onClick tells them
        // apart by comparing the clicked view.
        checkBox.setOnClickListener(this);

        itemView.setOnClickListener(this);

        this.listener = listener;
    }

    public void bind(EmotionEditListItem item, int position) {
        this.item = item;
        this.position = position;
        switch (item.getType()) {
            case Default:
                int padding = DensityUtil.dp2px(imageView.getContext(), 10.0F);
                imageView.setPadding(padding, padding, padding, padding);
                String path = item.getBasePath() + item.getEmotion().getFileName();
                // The path goes to Glide wrapped in a DatabaseLocks object; only source data is
                // cached on disk, and the placeholder shows until the image arrives.
                Glide.with(itemView.getContext()).load(new DatabaseLocks(path))
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.common_img_place_pic)
                        .into(imageView);
                if (this.item.isEditMode()) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                // The checked state is set on every bind because a recycled holder still shows the
                // previous item's checkbox state.
                checkBox.setChecked(this.item.isChecked());

                // The mask follows the checked state, and is shown only in edit mode.
                maskView.setVisibility(this.item.isEditMode() && this.item.isChecked() ? View.VISIBLE : View.GONE);

                break;
            case Add:
                padding = DensityUtil.dp2px(imageView.getContext(), 20.0F);
                imageView.setPadding(padding, padding, padding, padding);
                // Clearing cancels any Glide load still pending from an earlier Default bind of
                // this recycled view, so that load cannot overwrite the add icon.
                Glide.with(imageView).clear(imageView);
                imageView.setImageResource(item.getEmotion().getResId());
                checkBox.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            // A tap on the cell does not toggle the checkbox by itself, so the checkbox is flipped
            // here, even when it is hidden, and its new state is copied into the item.
            checkBox.setChecked(!checkBox.isChecked());
            item.setChecked(checkBox.isChecked());

            if (item.isEditMode()) {
                maskView.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.GONE);
            }
            if (listener != null) {
                listener.onItemClick(item);
            }
        } else if (checkBox == v) {
            // The CheckBox has already toggled itself before its click listener runs, so only its
            // new state needs to be copied.
            item.setChecked(checkBox.isChecked());
            if (item.isEditMode()) {
                maskView.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.GONE);
            }
            if (listener != null) {
                listener.onItemClick(item);
            }
        }
    }
}
