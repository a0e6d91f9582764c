package utils;

import android.content.Context;

import com.galvonex.utils.dialog.DialogUtils;

/**
 * A titled tip the user closes with OK.
 */
public class TipUtils {

    public static void showTip(Context context, String title, String message) {
        DialogUtils.showTipDialog(context, title, message, context.getString(android.R.string.ok), null);
    }
}
