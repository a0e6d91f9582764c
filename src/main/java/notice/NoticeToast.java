package notice;

import android.content.Context;
import android.widget.Toast;

/**
 * A short notice at the bottom of the screen.
 */
public final class NoticeToast {

    private NoticeToast() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
