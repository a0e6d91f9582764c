/*
 * Helpers for opening documents in an external office app: isPptFile recognises presentation files
 * by extension, and checkWpsInstalled tests for the app's package and, when it is missing, shows a
 * dialog offering to open it. The check returns at once and does not wait for the user's choice.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sjyl.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import app.util2.ActivityLauncher;
import app.util2.AppConstants;
import app.util2.AppUtils;

public class WpsUtils {

    /**
     * Only the text after the last dot is compared, ignoring case, so "a.PPTX" is true, while a
     * path like "dir.v2/file" yields the suffix "v2/file" and is false.
     */
    public static boolean isPptFile(String filePath) {
        boolean isPpt = false;
        if (!TextUtils.isEmpty(filePath) && filePath.contains(".")) {
            String suffix = filePath.substring(filePath.lastIndexOf(".") + 1);
            if ("pptx".equalsIgnoreCase(suffix) ||
                    "ppt".equalsIgnoreCase(suffix) ||
                    "pot".equalsIgnoreCase(suffix) ||
                    "potx".equalsIgnoreCase(suffix) ||
                    "pps".equalsIgnoreCase(suffix) ||
                    "ppsx".equalsIgnoreCase(suffix) ||
                    "dpt".equalsIgnoreCase(suffix) ||
                    "pptm".equalsIgnoreCase(suffix) ||
                    "potm".equalsIgnoreCase(suffix)) {
                isPpt = true;
            }
        }
        return isPpt;
    }

    /**
     * 检查WPS国际版是否安装，未安装时弹窗提示
     *
     * @param activity
     * @param finishActivity 点击弹窗按钮后是否结束 activity
     * @return true=已安装，false=未安装
     */
    public static boolean checkWpsInstalled(final Activity activity, final boolean finishActivity) {
        // The install test uses a fixed package id, and the same id is passed to openUrl when the
        // user confirms.
        if (!AppUtils.isAppInstalled(activity, "cn.wps.moffice_eng")) {
            DialogUtils.showDialog(activity, AppUtils.getString2(R.string.warm_tips_im),
                    AppUtils.getFormattedString(R.string.scheme_out_no_install, AppConstants.appName),
                    AppUtils.getString2(R.string.btn_dialog_cancel),
                    new MyDialogBase.OnButtonClickListener() {

                @Override
                public void onClick(View view) {
                    if (finishActivity) {
                        activity.finish();
                    }
                }
            },
                    AppUtils.getString2(R.string.btn_dialog_ok),
                    new MyDialogBase.OnButtonClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityLauncher.openUrl(activity, "cn.wps.moffice_eng");
                    if (finishActivity) {
                        activity.finish();
                    }
                }
            });
            // False is returned while the dialog is still open; finishing the activity, when
            // requested, happens later from either button.
            return false;
        }
        return true;
    }

}
