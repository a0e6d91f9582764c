package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import itemview.ItemPayloadBinder;
import itemview.ItemViewDelegate;

/**
 * A RecyclerView adapter whose rows come in several kinds, one {@link ItemViewDelegate} per
 * kind. An item goes to the first delegate, in the order added, that takes it; a change with a
 * payload goes to that delegate's {@link ItemPayloadBinder} when it has one.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate takes the item at position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = mContext != null ? mContext : parent.getContext();
        ViewHolder holder = ViewHolder.createViewHolder(context, parent, delegates.get(viewType).getLayoutId());
        onViewHolderCreated(holder, holder.getConvertView());
        return holder;
    }

    /**
     * Runs once per created row, before any bind; subclasses set up listeners here.
     */
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ItemViewDelegate<T> delegate = delegates.get(holder.getItemViewType());
        if (!payloads.isEmpty() && delegate instanceof ItemPayloadBinder) {
            ((ItemPayloadBinder<T>) delegate).bindPayloads(holder, mDatas.get(position), position, payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
