package prompt;

import android.content.Context;

import app.util2.ToastUtils;

/**
 * Brief prompts to the user, shown as a toast.
 */
public class PromptUtils {

    public static void show(Context context, String message) {
        ToastUtils.showToast(context, message);
    }
}
