/*
 * Static helpers that show check-in dialogs through DialogUtils. One reminds the user about the
 * shortcut and can open this app's page in system settings. The other shows a single-button notice
 * whose button launches another screen through ActivityLauncher.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melvenix.android.data.prefs.UserPrefs;
import com.sjyl.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import logging.Logger;
import app.util2.ActivityLauncher;
import app.util2.AppUtils;

/**
 * 签到对话框帮助类
 */
public class CheckinDialogs {

    /**
     * 显示快捷方式设置提醒
     */
    public static void showShortcutReminder(final Activity activity) {
        // Skips the dialog entirely when the activity is finishing, so the method does nothing in
        // that case.
        if (DialogUtils.isActivityFinishing(activity)) {
            return;
        }

        DialogUtils.showTwoButtonDialog(activity,
                "",
                AppUtils.getString2(R.string.checkin_homepage_setting_remain_shortcut),
                AppUtils.getString2(R.string.checkin_homepage_setting_remain_shortcut_left),
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The left button only records in user prefs that the reminder has been
                        // shown; it does not open settings.
                        UserPrefs.setUserShortcutRemindShow();
                    }
                },
                AppUtils.getString2(R.string.checkin_homepage_setting_remain_shortcut_right),
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent localIntent = new Intent();
                            // Targets the system app details page for this package, using a
                            // package URI built from the activity's package name.
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(localIntent);
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }

                    }
                });
    }

    /**
     * Returns true in every case, so the result does not tell whether the dialog actually
     * appeared.
     */
    public static boolean showForceRemindDialog(Activity activity) {
        DialogUtils.showOneButtonDialog(activity, "", activity.getString(R.string.checkin_remindcommonteam_force),
                activity.getString(R.string.checkin_remindcommonteam_right),
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.launch(activity, true, false);
                    }
                });
        return true;
    }
}
