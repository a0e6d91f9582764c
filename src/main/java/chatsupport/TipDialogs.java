package chatsupport;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvonex.utils.dialog.MyDialogBase;
import com.sjyl.yzj.R;

/**
 * The one-time tip of the chat input; its button goes on with what the user was doing.
 */
public final class TipDialogs {

    private TipDialogs() {
    }

    public static void show(Activity activity, final MyDialogBase.OnButtonClickListener onOk) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.im_input_tip)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onOk.onClick(null))
                .show();
    }
}
