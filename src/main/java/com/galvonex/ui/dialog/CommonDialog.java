/*
 * Gathers an alert's title, message, cancelability and button settings in fields, then turns them
 * into an AlertDialog in show(). Builder writes those fields directly and is the only way to make
 * an instance, since the constructor is private. show() builds the platform dialog, shows it
 * unless the activity is finishing, and only then styles the positive button and, for view
 * listeners, replaces its click handling.
 */
package com.galvonex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.util2.ActivityUtils;

/**
 * A system-style alert with a title, a message and up to two buttons, set up through
 * {@link Builder}. A button listener gets either (dialog, which) or the button view.
 */
public class CommonDialog {

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private boolean cancelable = true;
    private CharSequence positiveText;
    /**
     * The positive button has either this listener or positiveViewListener; each Builder setter
     * for it clears the other.
     */
    private DialogInterface.OnClickListener positiveListener;
    private View.OnClickListener positiveViewListener;
    /**
     * Zero means no color change.
     */
    private int positiveColorRes;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private CommonDialog(Context context) {
        this.context = context;
    }

    /**
     * A message with an OK button.
     */
    public static AlertDialog showTipDialog(Context context, String message) {
        return new Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, (DialogInterface.OnClickListener) null).show();
    }

    public CommonDialog setTitle(@StringRes int titleRes) {
        // Resource ids are resolved to text at once, using the context given to the constructor.
        return setTitle(context.getString(titleRes));
    }

    public CommonDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(@StringRes int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public CommonDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Builds and shows the alert; over a finishing activity it is built but not shown.
     */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable);
        // A button is added only when its text was set, so with neither set the alert has no
        // buttons.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        // Created before the finishing check, so a dialog comes back even when it is not shown.
        final AlertDialog dialog = builder.create();
        if (ActivityUtils.isFinishing(context)) {
            return dialog;
        }
        dialog.show();
        // getButton returns the button only once the dialog is shown, hence the coloring and
        // rewiring after show(); it is null when no positive text was set.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            if (positiveColorRes != 0) {
                positive.setTextColor(ContextCompat.getColor(context, positiveColorRes));
            }
            if (positiveViewListener != null) {
                // This listener replaces the one AlertDialog installed, which would otherwise
                // dismiss the dialog, so it dismisses first and then hands the button view to the
                // caller.
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        positiveViewListener.onClick(v);
                    }
                });
            }
        }
        return dialog;
    }

    public static class Builder {

        private final CommonDialog dialog;

        public Builder(Context context) {
            dialog = new CommonDialog(context);
        }

        public Builder setTitle(@StringRes int titleRes) {
            dialog.setTitle(titleRes);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(@StringRes int messageRes) {
            dialog.setMessage(messageRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Written straight to the field, since CommonDialog itself has no setter for it.
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(@StringRes int textRes, DialogInterface.OnClickListener listener) {
            dialog.positiveText = dialog.context.getString(textRes);
            dialog.positiveListener = listener;
            dialog.positiveViewListener = null;
            return this;
        }

        /**
         * The listener gets the button that was tapped.
         */
        public Builder setPositiveButton(@StringRes int textRes, View.OnClickListener listener) {
            dialog.positiveText = dialog.context.getString(textRes);
            dialog.positiveListener = null;
            dialog.positiveViewListener = listener;
            return this;
        }

        /**
         * The positive button keeps OK as its text and hands the tapped button to the listener.
         */
        public Builder setOnPositiveClick(View.OnClickListener listener) {
            return setPositiveButton(android.R.string.ok, listener);
        }

        public Builder setPositiveButtonColor(@ColorRes int colorRes) {
            dialog.positiveColorRes = colorRes;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textRes, DialogInterface.OnClickListener listener) {
            dialog.negativeText = dialog.context.getString(textRes);
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int textRes) {
            // A null listener leaves the default behaviour: the tap only dismisses the dialog.
            return setNegativeButton(textRes, null);
        }

        /**
         * Puts the system's Cancel text on the negative button, which just dismisses.
         */
        public Builder addCancelButton() {
            return setNegativeButton(android.R.string.cancel);
        }

        /**
         * Hands back the configured dialog, which the caller still has to show; each call returns
         * the same instance.
         */
        public CommonDialog build() {
            return dialog;
        }

        public AlertDialog show() {
            return dialog.show();
        }
    }
}
