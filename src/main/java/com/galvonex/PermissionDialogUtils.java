/*
 * Shows permission tip dialogs. PermissionTipDialogHolder keeps at most one non-cancelable tip in
 * a static field, so show replaces the previous tip and dismiss clears it; PermissionTipDialog
 * exposes that same holder object. PermissionDialogHelper shows a separate start-up tip that the
 * holder does not track, with its OK button going to a PermissionDialogCallback.
 */
package com.galvonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.sjyl.yzj.R;

import java.lang.ref.WeakReference;

/**
 * Tip dialogs shown while the system asks for a permission, telling the user what it is for.
 */
public final class PermissionDialogUtils {

    private PermissionDialogUtils() {
    }

    /**
     * Holds the one tip dialog on screen.
     */
    public static class PermissionTipDialogHolder {

        public static final PermissionTipDialogHolder INSTANCE = new PermissionTipDialogHolder();

        /**
         * Static and shared by every caller, kept so that a later show or dismiss can close this
         * tip.
         */
        private static Dialog dialog;

        PermissionTipDialogHolder() {
        }

        /**
         * Shows the tip, replacing one already shown.
         */
        public static void show(Activity activity, int titleRes, int contentRes) {
            // Runs before the activity check, so a call with a finishing activity still closes the
            // old tip.
            dismiss();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Not cancelable, so back and outside touches leave it on screen and only dismiss
            // removes it.
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(titleRes)
                    .setMessage(contentRes)
                    .setCancelable(false)
                    .create();
            dialog.show();
        }

        public static void dismiss() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Cleared even when the dialog is no longer showing, so no stale dialog is kept.
                dialog = null;
            }
        }
    }

    public static final class PermissionTipDialog {

        /**
         * The same object as PermissionTipDialogHolder.INSTANCE. Its show and dismiss are static,
         * so they act on the one shared dialog whichever way they are reached.
         */
        public static final PermissionDialogUtils.PermissionTipDialogHolder holder =
                PermissionDialogUtils.PermissionTipDialogHolder.INSTANCE;

        private PermissionTipDialog() {
        }

        public static final class PermissionTipDialogHolder extends PermissionDialogUtils.PermissionTipDialogHolder {
            private PermissionTipDialogHolder() {
            }
        }
    }

    /**
     * Shows the start-up tip for the location and storage permissions.
     */
    public static final class PermissionDialogHelper {

        private PermissionDialogHelper() {
        }

        public static void show(Activity activity, PermissionDialogCallback callback) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Each call shows a new dialog; nothing stops two from stacking.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.tip_title_permission_startup_core)
                    .setMessage(R.string.tip_content_permission_startup_core)
                    .setPositiveButton(android.R.string.ok, callback)
                    .show();
        }
    }

    /**
     * Closes the start-up tip, unless its activity is already gone.
     */
    public static class PermissionDialogCallback implements DialogInterface.OnClickListener {

        /**
         * Weak, so the listener does not keep a closed activity in memory.
         */
        private final WeakReference<Activity> activity;

        public PermissionDialogCallback(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Activity host = activity.get();
            if (host != null && !host.isFinishing()) {
                dialog.dismiss();
            }
        }
    }
}
