package notice;

import android.content.Context;

/**
 * A short notice of a failure.
 */
public final class ErrorToast {

    private ErrorToast() {
    }

    public static void show(Context context, String text) {
        NoticeToast.show(context, text);
    }
}
