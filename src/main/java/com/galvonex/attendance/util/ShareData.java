package com.galvonex.attendance.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.util.UrlUtils;

import app.util2.ToastUtils;
import login.LoginStateChecker;
import res.R;

/**
 * Where the smart attendance home leads: its light-app pages, the system location settings, and
 * the user's name watermark.
 */
public final class ShareData {

    private static final String LIGHT_APP = "/attendancelight/";

    private ShareData() {
    }

    /**
     * A user who is not signed in may not clock in: told so, the screen closes; answers true then.
     */
    public static boolean redirectIfNeeded(Activity activity) {
        if (LoginStateChecker.check()) {
            return false;
        }
        ToastUtils.showRes(activity, R.string.sa_no_visit_sign_in_perm);
        activity.finish();
        return true;
    }

    /** Shows the user's name over the screen. */
    public static void showWaterMark(Activity activity, View waterMark) {
        String name = Me.get().name;
        if (!(waterMark instanceof ViewGroup) || TextUtils.isEmpty(name)) {
            return;
        }
        TextView text = new TextView(activity);
        text.setText(name);
        text.setAlpha(0.15f);
        ((ViewGroup) waterMark).addView(text);
        waterMark.setVisibility(View.VISIBLE);
    }

    public static void gotoStatistics(Activity activity) {
        LightAppUIHelper.goToUrl(activity, UrlUtils.buildUrl(LIGHT_APP + "statistics"));
    }

    public static void gotoRule(Activity activity, boolean cardMode) {
        LightAppUIHelper.goToUrl(activity, UrlUtils.buildUrl(LIGHT_APP + "rule?cardMode=" + cardMode));
    }

    public static void gotoAttendSetting(Activity activity) {
        LightAppUIHelper.goToUrl(activity, UrlUtils.buildUrl(LIGHT_APP + "setting"));
    }

    public static void gotoApproval(Activity activity) {
        LightAppUIHelper.goToUrl(activity, UrlUtils.buildUrl(LIGHT_APP + "approval"));
    }

    /** The approval page for the clock-in of the given time. */
    public static void gotoApproval(Activity activity, long clockTime) {
        LightAppUIHelper.goToUrl(activity, UrlUtils.buildUrl(LIGHT_APP + "approval?clockTime=" + clockTime));
    }

    /** The system's location settings. */
    public static void gotoSettingsPage(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
