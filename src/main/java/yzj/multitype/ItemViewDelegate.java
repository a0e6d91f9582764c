package yzj.multitype;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes and binds the rows of one item class in a MultiTypeAdapter.
 */
public abstract class ItemViewDelegate<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent);

    public abstract void onBindViewHolder(@NonNull VH holder, T item);
}
