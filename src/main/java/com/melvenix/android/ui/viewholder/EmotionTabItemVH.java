/*
 * Binds one icon in the emotion tab strip. Types 0 and 1 use a bundled drawable and every other
 * type loads its icon from a URL. The tab whose position equals selectPosition gets the
 * pressed-color background; all other tabs are transparent.
 */
package com.melvenix.android.ui.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import emotion.ResUtil;

import com.sjyl.yzj.R;

import image.ImageLoader;

public class EmotionTabItemVH extends RecyclerView.ViewHolder {


    protected ImageView icon;

    public EmotionTabItemVH(View itemView) {
        super(itemView);

        icon = itemView.findViewById(R.id.iv_icon);
    }

    public void bind(ResUtil localTabItem, int position, int selectPosition) {

        // 类型 0、1 使用本地图标，其余从网络加载
        if (localTabItem.getType() == 0 || localTabItem.getType() == 1) {
            icon.setImageResource(localTabItem.getIconResId());
        } else {
            ImageLoader.loadImage(icon.getContext(), icon, localTabItem.getIconUrl());
        }

        // The background is reset to transparent on each non-selected bind, so a recycled view
        // does not keep an old highlight.
        if (position == selectPosition){
            icon.setBackgroundColor(icon.getResources().getColor(R.color.list_item_pressed));
        }else {
            icon.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
