package com.galvonex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Click handling (repeat taps are dropped; tap bursts are counted) and the device facts shown
 * beside it on settings screens.
 */
public class ClickUtils {

    /**
     * Taps closer together than this count as one.
     */
    private static final long SINGLE_CLICK_INTERVAL = 500;

    private static final Map<View, LinkedList<Long>> tapTimes = new WeakHashMap<>();

    /**
     * Runs action on a click, ignoring clicks that come within 500 ms of the last one that ran.
     */
    public static void setSingleClick(View view, final Runnable action) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long lastRun;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastRun != 0 && now - lastRun < SINGLE_CLICK_INTERVAL) {
                    return;
                }
                lastRun = now;
                action.run();
            }
        });
    }

    public static void setOnClick(View view, Runnable action) {
        setSingleClick(view, action);
    }

    public static void setClickListener(View view, Runnable action) {
        setSingleClick(view, action);
    }

    /**
     * Records a tap on view; true once it has had count taps within windowMs, after which the
     * count starts again.
     */
    public static synchronized boolean isMultiClick(View view, int count, long windowMs) {
        long now = SystemClock.elapsedRealtime();
        LinkedList<Long> times = tapTimes.get(view);
        if (times == null) {
            times = new LinkedList<>();
            tapTimes.put(view, times);
        }
        times.add(now);
        while (!times.isEmpty() && now - times.getFirst() > windowMs) {
            times.removeFirst();
        }
        if (times.size() >= count) {
            times.clear();
            return true;
        }
        return false;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "WIFI", "MOBILE" and so on for the active network, "NONE" without one.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // Some hosts give the type without its name.
                return info.getTypeName() != null ? info.getTypeName()
                        : info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
            }
        } catch (Exception ignored) {
        }
        return "NONE";
    }
}
