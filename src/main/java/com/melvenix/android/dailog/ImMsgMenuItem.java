/*
 * Builds a padded, vertically centred row holding one TextView, and keeps the string resource id
 * last passed to setText, which getTResId returns; 0 means none was set.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the "+" menu: its title (android:text, or setText), remembered by resource id.
 */
public class ImMsgMenuItem extends LinearLayout {

    private final TextView titleView;
    private int tResId;

    public ImMsgMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 14dp on every side, converted to pixels and rounded.
        int padding = Math.round(14 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        addView(titleView);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        int resId = a.getResourceId(0, 0);
        a.recycle();
        // A literal string in android:text has no resource id, so getResourceId returns 0 and the
        // title stays empty.
        if (resId != 0) {
            setText(resId);
        }
    }

    public void setText(int resId) {
        tResId = resId;
        titleView.setText(resId);
    }

    public int getTResId() {
        return tResId;
    }
}
