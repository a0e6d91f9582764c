/*
 * Builds MyDialogBase dialogs and shows them unless ActivityUtils reports the context as
 * finishing, returning the dialog either way, so a caller may hold one that never appeared. Every
 * show method except showInputDialog and createLoadingDialog forwards to the private show. It goes
 * either through showOne (no left button) or showTwo (both buttons), which both let back cancel
 * but not an outside touch, or directly with the caller's two flags. showInputDialog and
 * createLoadingDialog build their own dialogs.
 */
package com.galvonex.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvonex.dialogcommon.listener.DialogButtonListener;
import com.melvenix.android.util.V9LoadingDialog;
import com.sjyl.yzj.R;

import app.util2.ActivityUtils;

/**
 * Shows the app's {@link MyDialogBase} dialogs. The one-button forms take (title, message,
 * button, listener), the two-button forms (title, message, left button, its listener, right
 * button, its listener); a null or empty title shows none, a null listener only closes. Nothing
 * shows over a finishing activity.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * This and the next four checks all return ActivityUtils.isFinishing for the context; only the
     * names differ, so none tests more than the others.
     */
    public static boolean isFinishing(Context context) {
        return ActivityUtils.isFinishing(context);
    }

    public static boolean isActivityFinished(Context context) {
        return ActivityUtils.isFinishing(context);
    }

    public static boolean isActivityFinishing(Context context) {
        return ActivityUtils.isFinishing(context);
    }

    public static boolean isActivityDestroyed(Context context) {
        return ActivityUtils.isFinishing(context);
    }

    public static boolean isActivityInvalid(Context context) {
        return ActivityUtils.isFinishing(context);
    }

    /**
     * Single builder behind every forwarding method: all text, buttons and flags are set before
     * show, and the same object is returned whether or not it was shown.
     */
    private static MyDialogBase show(Context context, String title, String message,
                                     String leftText, View.OnClickListener leftListener,
                                     String rightText, View.OnClickListener rightListener,
                                     boolean cancelable, boolean cancelOnTouchOutside) {
        MyDialogBase dialog = new MyDialogBase(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Only null drops the left button; an empty leftText still adds one, with empty text.
        if (leftText != null) {
            dialog.setLeftButton(leftText, leftListener);
        }
        // The right button is set on every path, even when rightText is null.
        dialog.setRightButton(rightText, rightListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // This is the same test as isFinishing; when the context is finishing nothing is shown,
        // but the configured dialog is still returned.
        if (!ActivityUtils.isFinishing(context)) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * One-button form: back cancels the dialog, an outside touch does not.
     */
    private static MyDialogBase showOne(Context context, String title, String message, String button,
                                        View.OnClickListener listener) {
        // The final false is cancelOnTouchOutside, and the true before it is cancelable.
        return show(context, title, message, null, null, button, listener, true, false);
    }

    /**
     * Two-button form with the same cancel flags as showOne; a null leftText here also leaves a
     * single button, since show drops it.
     */
    private static MyDialogBase showTwo(Context context, String title, String message,
                                        String leftText, View.OnClickListener leftListener,
                                        String rightText, View.OnClickListener rightListener) {
        return show(context, title, message, leftText, leftListener, rightText, rightListener, true, false);
    }

    /**
     * The three showTipDialog overloads cover one button, one button with caller-chosen cancel
     * flags, and two buttons.
     */
    public static MyDialogBase showTipDialog(Context context, String title, String message, String button,
                                             View.OnClickListener listener) {
        return showOne(context, title, message, button, listener);
    }

    /**
     * Unlike the plain form, this passes both flags to show untouched, so the caller decides both
     * back and outside-touch cancelling.
     */
    public static MyDialogBase showTipDialog(Context context, String title, String message, String button,
                                             View.OnClickListener listener, boolean cancelable,
                                             boolean cancelOnTouchOutside) {
        return show(context, title, message, null, null, button, listener, cancelable, cancelOnTouchOutside);
    }

    public static MyDialogBase showTipDialog(Context context, String title, String message,
                                             String leftText, View.OnClickListener leftListener,
                                             String rightText, View.OnClickListener rightListener) {
        return showTwo(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * showTip and the six methods after it, up to the five-argument showAlert, are the same
     * one-button call under other names, with no difference in behaviour.
     */
    public static MyDialogBase showTip(Context context, String title, String message, String button,
                                       View.OnClickListener listener) {
        return showOne(context, title, message, button, listener);
    }

    public static MyDialogBase showTitledAlert(Context context, String title, String message, String button,
                                               View.OnClickListener listener) {
        return showOne(context, title, message, button, listener);
    }

    public static MyDialogBase showOneButtonDialog(Context context, String title, String message, String button,
                                                   View.OnClickListener listener) {
        return showOne(context, title, message, button, listener);
    }

    public static MyDialogBase showAlertDialog(Context context, String title, String message, String button,
                                               View.OnClickListener listener) {
        return showOne(context, title, message, button, listener);
    }

    public static MyDialogBase showMessageDialog(Context context, String title, String message, String button,
                                                 View.OnClickListener listener) {
        return showOne(context, title, message, button, listener);
    }

    public static MyDialogBase showDialog(Context context, String title, String message, String button,
                                          View.OnClickListener listener) {
        return showOne(context, title, message, button, listener);
    }

    public static MyDialogBase showAlert(Context context, String title, String message, String button,
                                         View.OnClickListener listener) {
        return showOne(context, title, message, button, listener);
    }

    /**
     * A message with one button and no title.
     */
    public static MyDialogBase showAlert(Context context, String message, String button,
                                         View.OnClickListener listener) {
        return showOne(context, null, message, button, listener);
    }

    /**
     * This is the same call as the four-argument showAlert, passing a null title.
     */
    public static MyDialogBase showMessage(Context context, String message, String button,
                                           View.OnClickListener listener) {
        return showOne(context, null, message, button, listener);
    }

    /**
     * Same as the titled one-button forms above.
     */
    public static MyDialogBase showMessage(Context context, String title, String message, String button,
                                           View.OnClickListener listener) {
        return showOne(context, title, message, button, listener);
    }

    /**
     * A title and message with an OK button that only closes.
     */
    public static MyDialogBase showMessage(Context context, String title, String message) {
        // The label is android.R.string.ok looked up through this context, so it follows that
        // context's language; a null context fails here before any dialog is built.
        return showOne(context, title, message, context.getString(android.R.string.ok), null);
    }

    /**
     * Two-button aliases: this showDialog, showTipsDialog, showConfirm, the seven-argument
     * showConfirmDialog and the seven-argument showTwoButtonDialog all forward to showTwo
     * unchanged.
     */
    public static MyDialogBase showDialog(Context context, String title, String message,
                                          String leftText, View.OnClickListener leftListener,
                                          String rightText, View.OnClickListener rightListener) {
        return showTwo(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    public static MyDialogBase showTipsDialog(Context context, String title, String message,
                                              String leftText, View.OnClickListener leftListener,
                                              String rightText, View.OnClickListener rightListener) {
        return showTwo(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    public static MyDialogBase showConfirm(Context context, String title, String message,
                                           String leftText, View.OnClickListener leftListener,
                                           String rightText, View.OnClickListener rightListener) {
        return showTwo(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    public static MyDialogBase showConfirmDialog(Context context, String title, String message,
                                                 String leftText, View.OnClickListener leftListener,
                                                 String rightText, View.OnClickListener rightListener) {
        return showTwo(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Like the nine-argument showTwoButtonDialog, this skips showTwo and hands the caller's cancel
     * flags to show.
     */
    public static MyDialogBase showConfirmDialog(Context context, String title, String message,
                                                 String leftText, View.OnClickListener leftListener,
                                                 String rightText, View.OnClickListener rightListener,
                                                 boolean cancelable, boolean cancelOnTouchOutside) {
        return show(context, title, message, leftText, leftListener, rightText, rightListener,
                cancelable, cancelOnTouchOutside);
    }

    /**
     * The left button runs leftListener and then buttonListener.onNegativeBtnClick(); the right
     * one runs buttonListener.onPositiveBtnClick with the dialog.
     */
    public static MyDialogBase showConfirmDialog(Context context, String title, String message,
                                                 String leftText, final View.OnClickListener leftListener,
                                                 String rightText, final DialogButtonListener buttonListener) {
        // A one-element array lets the anonymous right listener reach the dialog that showTwo
        // returns; it is filled as soon as showTwo returns, and the listener reads it only when
        // clicked.
        final MyDialogBase[] shown = new MyDialogBase[1];
        shown[0] = showTwo(context, title, message, leftText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener may be null and is then skipped on its own.
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                if (buttonListener != null) {
                    buttonListener.onNegativeBtnClick();
                }
            }
        }, rightText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null buttonListener, the right button's listener does nothing in this
                // code.
                if (buttonListener != null) {
                    buttonListener.onPositiveBtnClick(shown[0]);
                }
            }
        });
        // This is the same dialog that the right listener passes to onPositiveBtnClick.
        return shown[0];
    }

    public static MyDialogBase showTwoButtonDialog(Context context, String title, String message,
                                                   String leftText, View.OnClickListener leftListener,
                                                   String rightText, View.OnClickListener rightListener) {
        return showTwo(context, title, message, leftText, leftListener, rightText, rightListener);
    }

    public static MyDialogBase showTwoButtonDialog(Context context, String title, String message,
                                                   String leftText, View.OnClickListener leftListener,
                                                   String rightText, View.OnClickListener rightListener,
                                                   boolean cancelable, boolean cancelOnTouchOutside) {
        return show(context, title, message, leftText, leftListener, rightText, rightListener,
                cancelable, cancelOnTouchOutside);
    }

    /**
     * A text input (hint, starting text) with two buttons; the clicked button's tag holds the
     * entered text.
     */
    public static MyDialogBase showInputDialog(Context context, String title, String hint, String text,
                                               String leftText, View.OnClickListener leftListener,
                                               String rightText, View.OnClickListener rightListener,
                                               boolean cancelable) {
        // Built apart from show: the input replaces setMessage, the left button is added even when
        // leftText is null, and an outside touch never cancels it, whatever cancelable says.
        MyDialogBase dialog = new MyDialogBase(context);
        dialog.setTitle(title);
        dialog.setInput(hint, text);
        dialog.setLeftButton(leftText, leftListener);
        dialog.setRightButton(rightText, rightListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is returned even when it is not shown over a finishing context, as in show.
        if (!ActivityUtils.isFinishing(context)) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * A loading dialog with the given text, not yet shown.
     */
    public static V9LoadingDialog createLoadingDialog(Activity activity, String text) {
        // Nothing tracks this dialog, unlike ProgressHelper's static one, so the caller owns it
        // and must show and dismiss it.
        V9LoadingDialog dialog = new V9LoadingDialog(activity, R.style.v9DialogStyle);
        dialog.setMessage(text);
        // Outside touches do not close it; back keeps the dialog's default behaviour.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
