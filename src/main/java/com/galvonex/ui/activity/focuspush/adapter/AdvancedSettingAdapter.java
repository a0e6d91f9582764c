/*
 * Shows each BaseConfigInfo of a setting as an item_focus_push_config row, built by a holder that
 * is given selectMode. When a row reports a click, the adapter redraws every row and then passes
 * the option to the listener. It reads the caller's list directly, so later changes to that list
 * show on the next refresh.
 */
package com.galvonex.ui.activity.focuspush.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;
import com.galvonex.ui.activity.focuspush.holder.AdvanceSettingHolder;
import com.sjyl.yzj.R;

import java.util.List;

/**
 * The options of one focus-mode setting; selectMode 2 lets one option be chosen, 1 toggles each.
 */
public class AdvancedSettingAdapter extends RecyclerView.Adapter<AdvanceSettingHolder> {

    public interface OnConfigClickListener {
        void onConfigClick(BaseConfigInfo configInfo);
    }

    private final List<BaseConfigInfo> configs;
    private final int selectMode;
    private final OnConfigClickListener listener;

    public AdvancedSettingAdapter(List<BaseConfigInfo> configs, int selectMode, OnConfigClickListener listener) {
        this.configs = configs;
        this.selectMode = selectMode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AdvanceSettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdvanceSettingHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_focus_push_config, parent, false), selectMode);
    }

    @Override
    public void onBindViewHolder(@NonNull AdvanceSettingHolder holder, int position) {
        // The holder also receives the whole list. On its callback, all rows are rebound before
        // the listener sees the chosen option, and the listener must not be null.
        holder.bind(configs.get(position), config -> {
            notifyDataSetChanged();
            listener.onConfigClick(config);
        }, configs);
    }

    @Override
    public int getItemCount() {
        return configs.size();
    }
}
