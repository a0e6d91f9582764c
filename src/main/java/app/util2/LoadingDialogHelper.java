/*
 * Keeps at most one loading dialog, in the dialog field. Each show first dismisses the current
 * dialog, builds a new one, and either shows it now or posts a delayed show on a main-looper
 * handler, keeping that runnable in pendingShow. Every show overload funnels into the
 * five-argument form. dismiss cancels any pending show and closes the stored dialog. A dialog
 * built for a finishing activity is still stored and returned but never shown.
 */
package app.util2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.util.V9LoadingDialog;
import com.sjyl.yzj.R;

/**
 * The app's one loading dialog: each show replaces the one before. The delayed forms show it only
 * if it was not dismissed within the delay, so quick work shows no flicker.
 */
public class LoadingDialogHelper {

    private static final LoadingDialogHelper INSTANCE = new LoadingDialogHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private V9LoadingDialog dialog;
    private Runnable pendingShow;

    public static LoadingDialogHelper getInstance() {
        return INSTANCE;
    }

    public V9LoadingDialog show(Context context) {
        return show(context, "", true, false);
    }

    public V9LoadingDialog show(Context context, String text) {
        return show(context, text, true, false);
    }

    public V9LoadingDialog show(Context context, int textRes) {
        return show(context, context.getString(textRes), true, false);
    }

    public V9LoadingDialog show(Context context, String text, boolean cancelable, boolean cancelOnTouchOutside) {
        return show(context, text, cancelable, cancelOnTouchOutside, 0);
    }

    public V9LoadingDialog show(Context context, String text, boolean cancelable, boolean cancelOnTouchOutside,
                                DialogInterface.OnDismissListener dismissListener) {
        // With a delay of 0 the dialog is already shown when the listener is attached to it.
        V9LoadingDialog shown = show(context, text, cancelable, cancelOnTouchOutside, 0);
        shown.setOnDismissListener(dismissListener);
        return shown;
    }

    public V9LoadingDialog show(Context context, String text, boolean cancelable, boolean cancelOnTouchOutside,
                                int delayMillis) {
        // Clearing first cancels any earlier delayed show and closes its dialog, so overlapping
        // calls never leave two dialogs.
        dismiss();
        final V9LoadingDialog created = new V9LoadingDialog(context, R.style.v9DialogStyle);
        created.setMessage(text);
        created.setCancelable(cancelable);
        created.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Stored before the finishing check, so a later dismiss or isShowing still refers to this
        // dialog even when it was never shown.
        dialog = created;
        if (ActivityUtils.isFinishing(context)) {
            return created;
        }
        if (delayMillis <= 0) {
            created.show();
        } else {
            pendingShow = new Runnable() {
                @Override
                public void run() {
                    pendingShow = null;
                    // A later show or dismiss replaces or clears the dialog field, and this
                    // identity check stops a stale runnable. For example, show with 500 ms and
                    // then dismiss at 200 ms removes the runnable. A second show at 200 ms makes
                    // dialog point to another instance.
                    if (dialog == created && !ActivityUtils.isFinishing(created.getContext())) {
                        created.show();
                    }
                }
            };
            handler.postDelayed(pendingShow, delayMillis);
        }
        return created;
    }

    public V9LoadingDialog showDelayedLoading(Context context, String text, boolean cancelable,
                                              boolean cancelOnTouchOutside, int delayMillis) {
        return show(context, text, cancelable, cancelOnTouchOutside, delayMillis);
    }

    public V9LoadingDialog showLoading(Context context) {
        return show(context);
    }

    public V9LoadingDialog showLoading(Context context, String text) {
        return show(context, text);
    }

    public V9LoadingDialog showLoading(Context context, int textRes, boolean cancelable, boolean cancelOnTouchOutside) {
        return show(context, context.getString(textRes), cancelable, cancelOnTouchOutside);
    }

    public V9LoadingDialog showLoadingDialog(Context context, String text, boolean cancelable,
                                             boolean cancelOnTouchOutside) {
        return show(context, text, cancelable, cancelOnTouchOutside);
    }

    /**
     * Stays false during the delay of a delayed show: the dialog exists but has not been shown
     * yet.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (dialog != null) {
            V9LoadingDialog old = dialog;
            // Cleared before dismissing, so the field stops pointing at the old dialog even when
            // the dismiss itself is skipped for a finishing activity.
            dialog = null;
            if (old.isShowing() && !ActivityUtils.isFinishing(old.getContext())) {
                old.dismiss();
            }
        }
    }

    public void dismissLoading() {
        dismiss();
    }
}
