package com.zennoria.meeting.call.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sjyl.yzj.R;

/**
 * A row of a meeting settings screen: its label (the layout's child) and one state line under it,
 * a tip, a check mark (selected) or a switch (activated).
 */
public class MeetingItemView extends LinearLayout {

    private TextView stateView;

    public MeetingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTip(CharSequence tip) {
        state().setText(tip);
    }

    public void setSelectCheck(boolean checked) {
        setSelected(checked);
        state().setText(checked ? getContext().getString(R.string.meeting_item_checked) : "");
    }

    public void setSwitchCheck(boolean on) {
        setActivated(on);
        state().setText(on ? R.string.meeting_item_on : R.string.meeting_item_off);
    }

    public CharSequence getStateText() {
        return stateView == null ? "" : stateView.getText();
    }

    private TextView state() {
        if (stateView == null) {
            stateView = new TextView(getContext());
            stateView.setTextSize(12);
            addView(stateView);
        }
        return stateView;
    }
}
