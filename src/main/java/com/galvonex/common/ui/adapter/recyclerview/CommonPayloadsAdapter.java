package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import itemview.ItemPayloadBinder;
import itemview.ItemViewDelegate;

/**
 * An adapter of one row layout that rebinds only part of a row for a change notified with a
 * payload. Subclasses bind a whole row in {@link #bindTaskItem}, a part in {@link #bindPartial},
 * and set up each new row once in {@link #onBindHolderViews}.
 */
public abstract class CommonPayloadsAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonPayloadsAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new Delegate(layoutId));
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View itemView) {
        onBindHolderViews(holder, itemView);
    }

    public void onBindHolderViews(ViewHolder holder, View v) {
    }

    protected abstract void bindTaskItem(ViewHolder holder, T item, int position);

    protected abstract void bindPartial(ViewHolder holder, T item, int position, List<Object> payloads);

    private class Delegate implements ItemViewDelegate<T>, ItemPayloadBinder<T> {
        private final int layoutId;

        Delegate(int layoutId) {
            this.layoutId = layoutId;
        }

        @Override
        public int getLayoutId() {
            return layoutId;
        }

        @Override
        public boolean isForViewType(T item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, T item, int position) {
            bindTaskItem(holder, item, position);
        }

        @Override
        public void bindPayloads(ViewHolder holder, T item, int position, List<Object> payloads) {
            bindPartial(holder, item, position, payloads);
        }
    }
}
