/*
 * Adds one footer row after the data rows of the paged list and leaves the data rows' types, views
 * and binding to subclasses. The footer's state is worked out from the base class's loading,
 * more-pages and error flags each time the footer is bound.
 */
package com.galvonex.ui.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view.LoadingFooter;

/**
 * An endless list with one kind of rows and a footer row that shows a page loading or the end
 * of the list.
 */
public abstract class SimpleEndlessAdapter<T> extends BaseEndlessAdapter<T> {

    /**
     * Subclass item types must differ from -1, or their rows would be taken for the footer.
     */
    private static final int TYPE_FOOTER = -1;

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type);

    public abstract int getItemType(int position);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // There is no footer on an empty list; with 20 items the count is 21 and the footer sits
        // at position 20.
        return dataList.isEmpty() ? 0 : dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == dataList.size() ? TYPE_FOOTER : getItemType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(new LoadingFooter(parent.getContext())) {
            };
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof LoadingFooter) {
            ((LoadingFooter) holder.itemView).setState(isLoading() ? LoadingFooter.State.Loading
                    : hasMore() || isLoadError() ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }
}
