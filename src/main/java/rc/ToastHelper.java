package rc;

import android.content.Context;

import app.util2.ToastUtils;

/**
 * The toast call under another name; it shows through {@link ToastUtils}.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, String text) {
        ToastUtils.show(context, text);
    }
}
