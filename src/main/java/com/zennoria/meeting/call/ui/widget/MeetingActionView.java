/*
 * Builds a button in code: a vertical, centered LinearLayout holding the icon, the label and a
 * thin bar, with a small red dot pinned to the top end corner. The fields are public so callers
 * attach taps to lyAction and show, hide or size the bar and dot directly; the setters only change
 * the icon and the label.
 */
package com.zennoria.meeting.call.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * A button of the live meeting's bars: an icon over a label, a level bar (the microphone's
 * volume) and a dot that marks news. lyAction is the part that takes taps.
 */
public class MeetingActionView extends FrameLayout {

    public final LinearLayout lyAction;
    public final View rectProgressView;
    public final View pointView;
    private final ImageView icon;
    private final TextView label;

    public MeetingActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lyAction = new LinearLayout(context);
        lyAction.setOrientation(LinearLayout.VERTICAL);
        lyAction.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        label = new TextView(context);
        rectProgressView = new View(context);
        lyAction.addView(icon);
        lyAction.addView(label);
        // The bar fills the width and is 4 high; the size is in raw pixels, not dp, so it looks
        // thinner on denser screens.
        lyAction.addView(rectProgressView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4));
        addView(lyAction);
        pointView = new View(context);
        pointView.setBackgroundColor(0xFFFF3B30);
        pointView.setVisibility(INVISIBLE);
        // The dot is added after lyAction, so the 12 by 12 pixel dot is drawn over it.
        addView(pointView, new LayoutParams(12, 12, Gravity.TOP | Gravity.END));
    }

    public void setImageResource(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    public void setText(@StringRes int resId) {
        label.setText(resId);
    }

    public CharSequence getText() {
        return label.getText();
    }
}
