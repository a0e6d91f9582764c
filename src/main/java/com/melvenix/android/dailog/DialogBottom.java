/*
 * Builds a full-width menu dialog anchored to the bottom, whose rows are plain TextViews in a
 * vertical LinearLayout. setItems rebuilds every row on each call, so calling it again replaces
 * the menu. showItems fills the menu with string resources and shows it in one step. Touching
 * outside cancels the sheet.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sjyl.yzj.R;

import java.util.List;

/**
 * A menu sheet at the bottom of the screen, one row per item. Items are string resource ids, and
 * a tap reports the chosen id; or they are texts, and a tap reports the position. A tap closes
 * the sheet first.
 */
public class DialogBottom extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int resIdOrPosition);
    }

    private final LinearLayout container;

    public DialogBottom(Context context) {
        super(context, R.style.BaseDialogStyle_ui);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_bg_ui));
        setContentView(container);
        setCanceledOnTouchOutside(true);
        // getWindow() may be null, so the bottom gravity and full-width layout are applied only
        // when a window exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setItems(List<?> items, final OnItemClickListener listener) {
        // Removes the old rows and dividers, so repeated calls replace the menu instead of
        // appending to it.
        container.removeAllViews();
        Context context = getContext();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // An Integer item counts as a string resource id and is reported as that id; any other
            // item is shown through String.valueOf (null shows as "null") and reported as its
            // index. For items [R.string.a, "Other"], a tap on the second row reports 1.
            final int reported = item instanceof Integer ? (Integer) item : i;
            String text = item instanceof Integer ? context.getString((Integer) item) : String.valueOf(item);
            TextView row = new TextView(context);
            row.setText(text);
            row.setGravity(Gravity.CENTER);
            row.setTextColor(ContextCompat.getColor(context, R.color.dialog_text_ui));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // 52dp converted to pixels and rounded, for example 156 px at density 3.0.
            row.setMinHeight(Math.round(52 * context.getResources().getDisplayMetrics().density));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs, and a null listener just
                    // closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(reported);
                    }
                }
            });
            // A 1 px divider goes before every row except the first, so n items give n-1 dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_divider_ui));
                container.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void showItems(List<Integer> resIds, OnItemClickListener listener) {
        setItems(resIds, listener);
        show();
    }
}
