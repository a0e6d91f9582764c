/*
 * Shows a list of mixed item classes in a RecyclerView. Each registered class's position in the
 * classes list is both its view type and its delegate's index. getItemViewType resolves an item to
 * that index, and the create and bind methods use it to reach the same delegate. The item list is
 * kept by reference, not copied.
 */
package yzj.multitype;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items of several classes; each class is shown by the delegate registered for it (or
 * for its nearest registered superclass).
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<?> items;
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewDelegate<?, ?>> delegates = new ArrayList<>();

    public MultiTypeAdapter(List<?> items) {
        this.items = items;
    }

    /**
     * classes and delegates grow in step, so index i of one matches index i of the other. If a
     * class is registered twice, indexOf finds the first registration.
     */
    public <T> void register(Class<T> itemClass, ItemViewDelegate<T, ?> delegate) {
        classes.add(itemClass);
        delegates.add(delegate);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // A vertical LinearLayoutManager is supplied only when none is set.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // The exact class is checked first, then its superclasses, so the nearest registered one
        // wins. For B extends A with both registered, B is picked. Interfaces are matched only by
        // the second loop, in registration order.
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            int index = classes.indexOf(c);
            if (index != -1) {
                return index;
            }
        }
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("no delegate for " + item.getClass());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent.getContext(), parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewDelegate<Object, RecyclerView.ViewHolder>) delegates.get(getItemViewType(position)))
                .onBindViewHolder(holder, items.get(position));
    }
}
