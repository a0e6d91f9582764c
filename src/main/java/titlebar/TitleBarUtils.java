package titlebar;

import android.app.Activity;
import android.content.res.TypedArray;

/**
 * The title bar's place on a screen: over the content (the theme's action bar overlay) or above
 * it, and its height.
 */
public final class TitleBarUtils {

    private TitleBarUtils() {
    }

    /**
     * 1 when the bar lies over the content, else 0.
     */
    public static int getOverlayMode(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowActionBarOverlay});
        try {
            return a.getBoolean(0, false) ? 1 : 0;
        } finally {
            a.recycle();
        }
    }

    public static int getTitleBarHeight(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }
}
