/*
 * Registers one ItemViewDelegate that accepts every item and returns the given layout, so every
 * row of MultiItemTypeAdapter goes to this delegate, which forwards binding to the subclass's
 * convert.
 */
package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import itemview.ItemViewDelegate;

/**
 * An adapter whose rows are all of one layout; subclasses bind a row in {@link #convert}.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    /**
     * Kept for subclasses; the delegate uses the constructor argument directly.
     */
    protected final int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        this.mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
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
                // CommonAdapter.this names the outer method, since the delegate's own convert has
                // the same signature.
                CommonAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
