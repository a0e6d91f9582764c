/*
 * A clock-in button whose label follows its DAttendBtnState; both listeners are optional. setState
 * tells the state listener only of real changes, and setSending drives the timing listener's
 * timer.
 */
package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvonex.attendance.controll.DAttendBtnState;

import callback.AttendStateChangeListener;
import callback.AttendTimingListener;
import res.AttendStringRes;

/**
 * The clock-in button: its label follows the kind of clock-in due next; while a clock-in is
 * being sent it is disabled and the timing listener is told.
 */
public class SAttendStateBtn extends TextView {

    private DAttendBtnState state;
    private AttendTimingListener timingListener;
    private AttendStateChangeListener stateChangeListener;

    public SAttendStateBtn(Context context) {
        super(context);
    }

    public SAttendStateBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimingListener(AttendTimingListener listener) {
        timingListener = listener;
    }

    public void setOnStateChangeListener(AttendStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public DAttendBtnState getState() {
        return state;
    }

    public void setState(DAttendBtnState newState) {
        DAttendBtnState oldState = state;
        state = newState;
        // Sign-out and photo-only have their own labels; every other state, null included, shows
        // the start label.
        if (newState == DAttendBtnState.TYPE_SIGN_OUT) {
            setText(AttendStringRes.sa_group_end);
        } else if (newState == DAttendBtnState.TYPE_SIMPLY_PHOTO) {
            setText(AttendStringRes.sa_title_clock_photo);
        } else {
            setText(AttendStringRes.sa_group_start);
        }
        // The listener runs after the label is updated; setting the same state again notifies
        // nothing, while the first state set after null does notify.
        if (stateChangeListener != null && oldState != newState) {
            stateChangeListener.onStateChanged(this, oldState, newState);
        }
    }

    /** True while a clock-in is on its way. */
    public void setSending(boolean sending) {
        // The button is disabled while sending, even without a listener; the timer only runs when
        // a timing listener exists and reports timing enabled, starting on true and finishing on
        // false.
        setEnabled(!sending);
        if (timingListener == null || !timingListener.isTimingEnabled()) {
            return;
        }
        if (sending) {
            timingListener.startRefreshTimer();
        } else {
            timingListener.onTimingFinished();
        }
    }
}
