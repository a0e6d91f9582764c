package capture;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays out the first maxCount views of an adapter in one row of equal cells inside a LinearLayout,
 * with spacing between the cells and a margin at both ends. Each cell's tag is its position; a tap
 * goes to the item click listener. The row is rebuilt when the adapter's data changes.
 */
public class CaptureSignHelper {

    private LinearLayout layout;
    private ListAdapter adapter;
    private int maxCount = Integer.MAX_VALUE;
    private int itemSpacing;
    private int edgeMargin;
    private View.OnClickListener itemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CaptureSignHelper(LinearLayout layout) {
        this.layout = layout;
        layout.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        rebuild();
    }

    public CaptureSignHelper setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
        rebuild();
        return this;
    }

    public void setEdgeMargin(int edgeMargin) {
        this.edgeMargin = edgeMargin;
        rebuild();
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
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

    public void release() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter = null;
        }
        layout.removeAllViews();
    }

    private void rebuild() {
        layout.removeAllViews();
        layout.setPadding(edgeMargin, layout.getPaddingTop(), edgeMargin, layout.getPaddingBottom());
        if (adapter == null) {
            return;
        }
        int count = Math.min(adapter.getCount(), maxCount);
        for (int i = 0; i < count; i++) {
            View cell = adapter.getView(i, null, layout);
            cell.setTag(i);
            cell.setOnClickListener(itemClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = i == 0 ? 0 : itemSpacing;
            layout.addView(cell, params);
        }
    }
}
