/*
 * Binds the emotion edit grid: each item is inflated into an emotion_edit_item view whose holder
 * binds the item and receives the listener for taps.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.viewholder.EmotionEditItemViewHolder;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion edit grid: one tile per item; taps go to the listener.
 */
public class EmotionEditAdapter extends RecyclerView.Adapter<EmotionEditItemViewHolder> {

    public interface ItemClickListener {
        void onItemClick(EmotionEditListItem item);
    }

    private final List<EmotionEditListItem> items = new ArrayList<>();
    private final ItemClickListener listener;

    public EmotionEditAdapter(List<EmotionEditListItem> items, ItemClickListener listener) {
        // The items are copied, so later changes to the caller's list do not reach the grid.
        this.items.addAll(items);
        this.listener = listener;
    }

    @NonNull
    @Override
    public EmotionEditItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emotion_edit_item, parent, false);
        // Every holder receives the same listener.
        return new EmotionEditItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull EmotionEditItemViewHolder holder, int position) {
        // The holder is given the item's position along with the item.
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
