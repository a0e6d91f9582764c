/*
 * Builds a list row whose content is one of three inflated layouts, picked by whichever holder
 * getter is called. Each getter inflates its layout on first use through switchTo, which drops the
 * other holders and their views, so a row carries one form at a time and calling the same getter
 * again returns the same holder. The XML constructor reads android:text and, when it is present,
 * forces the single form and sets its title.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.SwitchCompat;

import com.sjyl.yzj.R;

import listitem.ContactInfoHolder;

/**
 * A settings or list row. It takes the form of the holder asked for: getSingleHolder() gives a
 * title with a value (or a switch) and an arrow, getContactInfoHolder() an icon row with title
 * and subtitle, getSmallTitleHolder() a small section title. In a layout, android:text sets the
 * single row's title.
 */
public class CommonListItem extends FrameLayout {

    /**
     * At most one of the three holders is non-null, because switchTo clears all of them before
     * inflating.
     */
    private SingleHolder singleHolder;
    private ContactInfoHolder contactInfoHolder;
    private SmallTitleHolder smallTitleHolder;

    public CommonListItem(Context context) {
        this(context, null);
    }

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // A one-entry attribute array, so index 0 below is android:text; the TypedArray is
            // pooled, which is why it is recycled right after the read.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            // With no text attribute nothing is inflated, and the row stays empty until a getter
            // is called.
            if (title != null) {
                getSingleHolder().setTitleText(title.toString());
            }
        }
    }

    private View switchTo(int layoutRes) {
        // Switching forms discards the old views, so a holder fetched earlier keeps pointing at
        // views that are no longer in the row.
        removeAllViews();
        singleHolder = null;
        contactInfoHolder = null;
        smallTitleHolder = null;
        // With attachToRoot true the layout joins this row and the call returns the row itself, in
        // which the holders look up their views.
        return LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    public SingleHolder getSingleHolder() {
        if (singleHolder == null) {
            View root = switchTo(R.layout.list_item_single_ui);
            singleHolder = new SingleHolder(this, root);
        }
        return singleHolder;
    }

    public ContactInfoHolder getContactInfoHolder() {
        if (contactInfoHolder == null) {
            View root = switchTo(R.layout.list_item_contact_ui);
            contactInfoHolder = new ContactInfoHolder(root);
        }
        return contactInfoHolder;
    }

    public SmallTitleHolder getSmallTitleHolder() {
        if (smallTitleHolder == null) {
            View root = switchTo(R.layout.list_item_small_title_ui);
            smallTitleHolder = new SmallTitleHolder(root);
        }
        return smallTitleHolder;
    }

    /**
     * Title on the left, value (content) on the right, then a switch or an arrow.
     */
    public static class SingleHolder {

        /**
         * The row, not the inflated root, takes row-wide clicks.
         */
        private final CommonListItem item;
        private final TextView titleView;
        private final TextView contentView;
        private final SwitchCompat switchView;
        private final View arrowView;

        SingleHolder(CommonListItem item, View root) {
            this.item = item;
            titleView = root.findViewById(R.id.list_item_single_title);
            contentView = root.findViewById(R.id.list_item_single_content);
            switchView = root.findViewById(R.id.list_item_single_switch);
            arrowView = root.findViewById(R.id.list_item_single_arrow);
        }

        public void setTitleText(String title) {
            titleView.setText(title);
        }

        public void setContentText(String text) {
            contentView.setText(text);
        }

        public void setContentTextRes(@StringRes int resId) {
            contentView.setText(resId);
        }

        /**
         * Gives an empty string when no content was set.
         */
        public String getContentText() {
            return contentView.getText().toString();
        }

        public TextView getContentView() {
            return contentView;
        }

        public void setContentTextColor(@ColorInt int color) {
            contentView.setTextColor(color);
        }

        /**
         * Another name for setContentText; the value is the right-hand text.
         */
        public void setRightText(String text) {
            setContentText(text);
        }

        public String getRightText() {
            return getContentText();
        }

        public void setArrowVisibility(int visibility) {
            arrowView.setVisibility(visibility);
        }

        /**
         * Turns the row into a switch row (the arrow gives way) and sets it.
         */
        public void setChecked(boolean checked) {
            // The switch appears on the first switch call; nothing in this class hides it again,
            // and setArrowVisibility alone leaves it visible.
            showSwitch();
            switchView.setChecked(checked);
        }

        public boolean isChecked() {
            return switchView.isChecked();
        }

        public void setSwitchEnabled(boolean enabled) {
            showSwitch();
            switchView.setEnabled(enabled);
        }

        public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
            showSwitch();
            switchView.setOnCheckedChangeListener(listener);
        }

        /**
         * A tap anywhere on the row; the view handed over is the row itself.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            item.setOnClickListener(listener);
        }

        /**
         * Each switch setter goes through here first, so even enabling the switch or setting its
         * listener turns the row into a switch row.
         */
        private void showSwitch() {
            switchView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
        }
    }

    /**
     * Holder of the small section-title form, which has only a title.
     */
    public static class SmallTitleHolder {

        private final TextView titleView;

        SmallTitleHolder(View root) {
            titleView = root.findViewById(R.id.list_item_small_title);
        }

        public void setTitleRes(@StringRes int resId) {
            titleView.setText(resId);
        }
    }
}
