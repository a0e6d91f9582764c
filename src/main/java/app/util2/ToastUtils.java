/*
 * Every public method funnels into toast, either directly or through toastRes, which resolves a
 * string resource first. toast drops empty text and swaps the context for its application context.
 * It then either shows the toast at once on the main thread or posts it to the MAIN handler.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.core.AppGlobals;

/**
 * Short messages at the bottom of the screen. Every method shows one toast with the application
 * context, from any thread; an empty text shows nothing. The forms without a context use the
 * application, and the duration is Toast.LENGTH_SHORT unless given.
 */
public final class ToastUtils {

    /**
     * A handler on the main looper, which moves toasts requested from background threads onto the
     * UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    private static void toast(Context context, final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The runnable captures only this application context, text and duration, so a posted
        // toast keeps no reference to the caller's activity.
        final Context app = context != null ? context.getApplicationContext() : AppGlobals.getApplication();
        // Compares loopers to decide. On the main thread the toast is shown synchronously; on any
        // other thread it is posted and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, duration).show();
                }
            });
        }
    }

    private static void toastRes(Context context, int resId, int duration) {
        // The string is looked up with the caller's context when one is given, else with the
        // application. An empty resource string then shows nothing, because toast drops it.
        Context app = context != null ? context : AppGlobals.getApplication();
        toast(app, app.getString(resId), duration);
    }

    /**
     * All public methods from here on differ only in name. Each passes its text or resource id,
     * its context or null, and LENGTH_SHORT or the given duration to toast or toastRes.
     */
    public static void show(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        toast(context, text, duration);
    }

    public static void showToast(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        toastRes(context, resId, duration);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        toastRes(context, resId, duration);
    }

    public static void showWithDuration(Context context, String text, int duration) {
        toast(context, text, duration);
    }

    public static void showToastRes(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTextRes(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTip(Context context, int resId) {
        toastRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    /**
     * This public one-argument form shares its name with the private toast and passes a null
     * context, so the application is used.
     */
    public static void toast(String text) {
        toast(null, text, Toast.LENGTH_SHORT);
    }

    public static void toast(int resId) {
        toastRes(null, resId, Toast.LENGTH_SHORT);
    }
}
