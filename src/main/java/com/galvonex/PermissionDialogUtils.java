package com.galvonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.sjyl.yzj.R;

/**
 * The tip that tells the user why the app asks for a permission, shown while the system prompt
 * is up.
 */
public final class PermissionDialogUtils {

    private PermissionDialogUtils() {
    }

    public static final class PermissionTipDialog {

        public static final PermissionTipDialogHolder holder = new PermissionTipDialogHolder();

        private PermissionTipDialog() {
        }

        /**
         * The one tip shown at a time.
         */
        public static final class PermissionTipDialogHolder {

            private static Dialog dialog;

            public static void show(FragmentActivity activity, int titleRes, int contentRes) {
                show(activity, titleRes, contentRes, null);
            }

            static void show(Activity activity, int titleRes, int contentRes, DialogInterface.OnClickListener onOk) {
                dismiss();
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(titleRes)
                        .setMessage(contentRes)
                        .setPositiveButton(android.R.string.ok, onOk)
                        .create();
                dialog.show();
            }

            public static void dismiss() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }
    }

    /**
     * The start screen's tip for the location and storage permissions it asks for.
     */
    public static final class PermissionDialogHelper {

        private PermissionDialogHelper() {
        }

        public static void show(Activity activity, PermissionDialogCallback callback) {
            PermissionTipDialog.PermissionTipDialogHolder.show(activity, R.string.tip_title_permission_start,
                    R.string.tip_content_permission_start, callback);
        }
    }

    /**
     * Closes the tip when the user confirms it.
     */
    public static final class PermissionDialogCallback implements DialogInterface.OnClickListener {

        private final Activity activity;

        public PermissionDialogCallback(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (!activity.isFinishing()) {
                PermissionTipDialog.PermissionTipDialogHolder.dismiss();
            }
        }
    }
}
