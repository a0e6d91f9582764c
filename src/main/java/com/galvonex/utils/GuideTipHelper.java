package com.galvonex.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import prefs.AppSharedPrefs;

/**
 * Shows a guide tip under a view once: the tip's layout is shown the first time only, and a tap
 * on its view viewId (or outside it) closes it.
 */
public final class GuideTipHelper {

    private GuideTipHelper() {
    }

    public static void showTip(int layoutId, int viewId, View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        String key = "guide_tip_" + anchor.getResources().getResourceEntryName(layoutId);
        AppSharedPrefs prefs = AppSharedPrefs.getInstance();
        if (prefs.getBoolean(key, false)) {
            return;
        }
        prefs.putBoolean(key, true);
        View tip = LayoutInflater.from(anchor.getContext()).inflate(layoutId, null);
        final PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        View close = tip.findViewById(viewId);
        (close != null ? close : tip).setOnClickListener(v -> popup.dismiss());
        popup.showAsDropDown(anchor);
    }
}
