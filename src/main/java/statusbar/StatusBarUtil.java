package statusbar;

import android.content.Context;

/**
 * The height of the system status bar.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * The platform's status_bar_height, or 24dp where the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return Math.round(24 * context.getResources().getDisplayMetrics().density);
    }
}
