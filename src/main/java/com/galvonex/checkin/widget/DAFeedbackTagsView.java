/*
 * Lays out tags in a vertical column, rebuilding every row on each setTags call, and reports a tap
 * through the listener given to setOnTagChangeListener.
 */
package com.galvonex.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The ready-made reasons of a check-in feedback, one line each; tapping one picks it.
 */
public class DAFeedbackTagsView extends LinearLayout {

    public interface OnTagChangeListener {
        void onTagChanged(DAFeedbackTagsView view, String tag, boolean isShowViewMore);
    }

    private OnTagChangeListener listener;

    public DAFeedbackTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTags(List<String> tags) {
        // Old rows are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (final String tag : tags) {
            TextView view = new TextView(getContext());
            view.setText(tag);
            // Padding is in pixels: 8 above and below each row.
            view.setPadding(0, 8, 0, 8);
            view.setOnClickListener(v -> {
                // The listener is read at tap time, so it may be set before or after setTags;
                // isShowViewMore is always false from this view.
                if (listener != null) {
                    listener.onTagChanged(this, tag, false);
                }
            });
            addView(view);
        }
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        this.listener = listener;
    }
}
