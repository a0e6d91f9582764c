/*
 * Keeps at most one loading dialog on screen through a static field shared by every caller.
 * showLoading first closes any earlier dialog, skips destroyed activities, then shows a new dialog
 * whose cancel runs the caller's callback; dismissLoading closes and forgets it.
 */
package app.checkin.map;

import android.app.Activity;
import android.content.DialogInterface;

import com.melvenix.android.util.V9LoadingDialog;
import com.sjyl.yzj.R;

import app.util2.ActivityUtils;
import app.util2.AppUtils;

/**
 * 加载提示框帮助类
 */
public class LoadingHelper {
    /**
     * Static and process-wide, so a second showLoading from any screen replaces the first dialog.
     */
    private static V9LoadingDialog dialog;

    /**
     * 中断操作的回调，用户点击返回按键
     */
    public interface LoadingCancelCallback {
        void onCancel();
    }

    public static void dismissLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
            // Cleared even when the dialog was no longer showing, so the next showLoading always
            // builds a fresh one.
            dialog = null;
        }
    }

    public static void showLoading(Activity activity, int strRes, boolean showCancel, final LoadingCancelCallback callback) {
        dismissLoading();
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        dialog = new V9LoadingDialog(activity, R.style.v9DialogStyle);
        dialog.setMessage(AppUtils.getString(strRes));
        // showCancel affects only touches outside the dialog; the back key can still cancel, as
        // cancelable is not turned off here.
        dialog.setCanceledOnTouchOutside(showCancel);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            // This dialog is the listener's parameter, not the static field, which stays set until
            // dismissLoading runs.
            dialog.dismiss();
            if (callback != null) {
                callback.onCancel();
            }
            }
        });
        dialog.show();
    }
}
