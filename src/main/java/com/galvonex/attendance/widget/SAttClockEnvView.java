/*
 * Shows the SSID of the environment result it is given and, on tap, reports that result's state
 * with its env id to a callback.
 */
package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvonex.attendance.controll.SAClockEnvState;
import com.galvonex.attendance.data.wrap.SAEnvResult;

/**
 * The Wi-Fi the user is on; a tap hands its state to the screen.
 */
public class SAttClockEnvView extends TextView {

    public interface ClockEnvCallback {
        void onClockEnvChanged(String envId, SAClockEnvState clockEnvState);
    }

    private ClockEnvCallback callback;
    private String envId;
    private SAEnvResult envResult;

    public SAttClockEnvView(Context context) {
        super(context);
    }

    public SAttClockEnvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnvHandleCallback(ClockEnvCallback callback) {
        this.callback = callback;
        // The listener reads the fields at tap time, so a later setEnvResult takes effect without
        // re-registering; taps before any result do nothing.
        setOnClickListener(v -> {
            if (this.callback != null && envResult != null) {
                this.callback.onClockEnvChanged(envId, envResult.getState());
            }
        });
    }

    public void setEnvResult(String envId, SAEnvResult result) {
        this.envId = envId;
        this.envResult = result;
        // Hidden when there is no result or no SSID, as off Wi-Fi; the text is still set whenever
        // a result exists, even while hidden.
        setVisibility(result == null || result.getSsid() == null ? View.GONE : View.VISIBLE);
        if (result != null) {
            setText(result.getSsid());
        }
    }

    public SAEnvResult getEnvResult() {
        return envResult;
    }
}
