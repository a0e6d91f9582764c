/*
 * Turns a ListAdapter into rows of a vertical LinearLayout. Every setter and every adapter change
 * calls rebuild, which clears the layout and asks the adapter for a fresh view at each position,
 * always passing a null convertView. Each row's weightSum equals columnCount, and each item has
 * width 0 and weight 1, so the columns are equal and a short last row leaves empty space. After
 * release, the layout is null and rebuild does nothing.
 */
package grid;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays out an adapter's views as a grid inside a vertical LinearLayout: rows of the given number
 * of columns, equal widths, with the given spacing. Each item view's tag is its position, and a
 * tap on it goes to the item click listener. The grid rebuilds when the adapter's data changes.
 */
public class GridHelper {

    private LinearLayout layout;
    private ListAdapter adapter;
    private int columnCount = 1;
    private int horizontalSpacing;
    private int verticalSpacing;
    private View.OnClickListener itemClickListener;

    /**
     * The observer is kept in a field so the same instance can be unregistered.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public GridHelper(LinearLayout layout) {
        this.layout = layout;
        layout.setOrientation(LinearLayout.VERTICAL);
    }

    public void setColumnCount(int columnCount) {
        // Clamping to at least 1 keeps the modulo in rebuild from dividing by zero.
        this.columnCount = Math.max(1, columnCount);
        rebuild();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        rebuild();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        rebuild();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter is unregistered, so its changes no longer rebuild this grid.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        rebuild();
    }

    /**
     * Stops listening to the adapter and empties the layout.
     */
    public void release() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter = null;
        }
        if (layout != null) {
            layout.removeAllViews();
            layout = null;
        }
    }

    private void rebuild() {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // With 5 items and 3 columns, the rows are [0,1,2] and [3,4]; the second row gets
            // verticalSpacing on top, and its third slot stays empty.
            int column = i % columnCount;
            if (column == 0) {
                row = new LinearLayout(layout.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = i == 0 ? 0 : verticalSpacing;
                layout.addView(row, rowParams);
                row.setWeightSum(columnCount);
            }
            View item = adapter.getView(i, null, row);
            // The position tag lets the one shared click listener read which item was tapped from
            // v.getTag().
            item.setTag(i);
            if (itemClickListener != null) {
                item.setOnClickListener(itemClickListener);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            // Spacing is added only between columns, never at the row's left edge.
            params.leftMargin = column == 0 ? 0 : horizontalSpacing;
            row.addView(item, params);
        }
    }
}
