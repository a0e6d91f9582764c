package com.galvonex.ui.action;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import yw.ActionItem;

/**
 * An action sheet at the bottom of the screen: an optional title, one row per action and a
 * cancel row. Choosing a row closes the sheet and reports its position and entity.
 */
public class CommActionBottomDialog extends DialogFragment {

    public static final String TAG = "CommActionBottomDialog";

    public interface OnItemClickListener {
        void onItemClick(int position, Object entity);
    }

    private String title;
    private final List<ActionItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public static CommActionBottomDialog newInstance() {
        return new CommActionBottomDialog();
    }

    public CommActionBottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommActionBottomDialog O0(String title) {
        return setTitle(title);
    }

    public CommActionBottomDialog setActionItems(List<ActionItem> actionItems) {
        items.clear();
        if (actionItems != null) {
            items.addAll(actionItems);
        }
        return this;
    }

    public CommActionBottomDialog setItems(List<ActionItem> actionItems) {
        return setActionItems(actionItems);
    }

    public CommActionBottomDialog setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        Dialog dialog = new Dialog(context, R.style.BaseDialogStyle_ui);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_bg_ui));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(context, title, R.color.dialog_sub_text_ui, 13);
            root.addView(titleView);
            root.addView(divider(context));
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final ActionItem item = items.get(i);
            String text = item.getTitle() != null ? item.getTitle()
                    : item.getTitleRes() != 0 ? context.getString(item.getTitleRes()) : "";
            TextView rowView = row(context, text,
                    item.getTextColorRes() != 0 ? item.getTextColorRes() : R.color.dialog_text_ui, 16);
            if (item.getIconRes() != 0) {
                rowView.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, item.getEntity());
                    }
                }
            });
            root.addView(rowView);
            root.addView(divider(context));
        }
        TextView cancel = row(context, context.getString(android.R.string.cancel), R.color.dialog_sub_text_ui, 16);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        root.addView(cancel);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private static TextView row(Context context, String text, int colorRes, int textSizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setMinHeight(Math.round(52 * context.getResources().getDisplayMetrics().density));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static View divider(Context context) {
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_divider_ui));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }
}
