package com.zennoria.meeting.call.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells of a tap (a short touch that does not move) and lets every touch through, so the view
 * still scrolls.
 */
public abstract class TapTouchListener implements View.OnTouchListener {

    private float downX;
    private float downY;
    private long downTime;

    public abstract void onTap(View view);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            downTime = event.getEventTime();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
                    && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
                onTap(view);
            }
        }
        return false;
    }
}
