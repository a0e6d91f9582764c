/*
 * A bottom sheet listing a title and one tappable row per string resource id. The setters return
 * this so a caller can chain them before showing it; onCreateDialog then builds the rows in code,
 * and a tap passes that row's resource id to the listener, if any, and closes the sheet.
 */
package com.galvonex.search.file;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of choices from the bottom of the screen; each choice is a string resource, and
 * the one tapped goes to the listener by its resource id.
 */
public class SearchFilterDialog extends BottomSheetDialogFragment {

    public static final String TAG = "SearchFilterDialog";

    public interface OnItemSelectedListener {
        void onItemSelected(int resId);
    }

    /**
     * String resource ids, shown in this order.
     */
    private final List<Integer> items = new ArrayList<>();
    private String title;
    /**
     * -1 means the sheet opens in its default state.
     */
    private int behaviorState = -1;
    private OnItemSelectedListener listener;

    public static SearchFilterDialog newInstance() {
        return new SearchFilterDialog();
    }

    public SearchFilterDialog setItems(List<Integer> items) {
        // Copies the given list, so later changes to it do not reach the dialog.
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public SearchFilterDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SearchFilterDialog setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A BottomSheetBehavior state to open in, e.g. STATE_EXPANDED.
     */
    public SearchFilterDialog setBottomSheetBehaviorState(int state) {
        this.behaviorState = state;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2.0 that is 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        titleView.setPadding(padding, padding, padding, padding);
        content.addView(titleView);
        for (final int item : items) {
            TextView itemView = new TextView(requireContext());
            // item is a resource id, so this is setText(int).
            itemView.setText(item);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemSelected(item);
                }
                // Closes the sheet even when no listener is set.
                dismiss();
            });
            content.addView(itemView);
        }
        dialog.setContentView(content);
        if (behaviorState != -1) {
            dialog.getBehavior().setState(behaviorState);
        }
        return dialog;
    }
}
