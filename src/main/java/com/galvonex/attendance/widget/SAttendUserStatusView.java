/*
 * A text view that carries the user's location status on the attendance screen, set from outside
 * through plain setters. showLocation clears the locating flag and writes the place's text, while
 * setGpsWifiState keeps the last GPS/Wi-Fi state and passes a change on to the hosting context
 * when that context implements AttendGpsWifiListener. The locating and expand flags are only
 * stored here; nothing in this class redraws when they change.
 */
package com.galvonex.attendance.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.location.data.YZJLocation;

import callback.AttendGpsWifiListener;
import res.AttendStringRes;

/**
 * Where the user is: locating, the place found, or no location; and whether the map is shown.
 */
public class SAttendUserStatusView extends TextView {

    /**
     * Cleared by showLocation whatever it receives, including a null location.
     */
    private boolean locating;
    private boolean expand;
    private GPSWifiState gpsWifiState;

    public SAttendUserStatusView(Context context) {
        super(context);
    }

    public SAttendUserStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    public boolean isLocating() {
        return locating;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isExpand() {
        return expand;
    }

    /** Shows the place, or that there is none. */
    public void showLocation(YZJLocation location) {
        locating = false;
        if (location == null) {
            setText(AttendStringRes.sa_tip_attend_none);
        } else {
            // Prefers the feature name, and shows the address instead when the feature name is
            // null or empty.
            setText(TextUtils.isEmpty(location.getFeatureName()) ? location.getAddress() : location.getFeatureName());
        }
    }

    /** A changed state is told to the screen when it listens. */
    public void setGpsWifiState(GPSWifiState state) {
        GPSWifiState old = gpsWifiState;
        gpsWifiState = state;
        // A repeated state notifies nothing, and the listener is found only when the view's own
        // context implements it; a wrapping context is not looked through.
        if (old != state && getContext() instanceof AttendGpsWifiListener) {
            ((AttendGpsWifiListener) getContext()).onGpsWifiStateChanged(state);
        }
    }

    public GPSWifiState getGpsWifiState() {
        return gpsWifiState;
    }

    /**
     * False until a state is first set, since the field starts null.
     */
    public boolean isGpsDisabled() {
        return gpsWifiState == GPSWifiState.GPS_DISABLED;
    }
}
