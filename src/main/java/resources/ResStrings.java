/*
 * Static shortcuts that pass a string resource id, plus any format arguments, straight on to
 * AppUtils.
 */
package resources;

import androidx.annotation.StringRes;

import app.util2.AppUtils;

/**
 * String resources by id, plain or formatted.
 */
public class ResStrings {

    public static String getString2(@StringRes int resId) {
        return AppUtils.getString2(resId);
    }

    public static String format(@StringRes int resId, Object... args) {
        return AppUtils.getFormattedString(resId, args);
    }
}
