package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversions and the screen size. The forms without a context use the system
 * display metrics.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    private static int toPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int dip2px(Context context, float dp) {
        return toPx(context, dp);
    }

    public static int dip2px(float dp) {
        return toPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPx(context, dp);
    }

    public static int dp2px(float dp) {
        return toPx(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return toPx(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return toPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return toPx(null, dp);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
    }

    /**
     * The pixel width of an item of the given size with the margin on both sides, all in dp.
     */
    public static int sizeWithMargin(Context context, float sizeDp, float marginDp) {
        return toPx(context, sizeDp + 2 * marginDp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
