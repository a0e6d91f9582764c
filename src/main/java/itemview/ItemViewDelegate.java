package itemview;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * One kind of row in a MultiItemTypeAdapter: its layout, which items it shows and how it binds
 * them. A delegate implements isForViewType or isValid, and convert or bindViewHolder (the two
 * names of each are one method).
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    default boolean isForViewType(T item, int position) {
        return isValid(item, position);
    }

    default boolean isValid(T item, int position) {
        return isForViewType(item, position);
    }

    default void convert(ViewHolder holder, T item, int position) {
        bindViewHolder(holder, item, position);
    }

    default void bindViewHolder(ViewHolder holder, T item, int position) {
        convert(holder, item, position);
    }
}
