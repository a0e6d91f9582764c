package guide;

import android.app.AlertDialog;
import android.content.Context;

import com.sjyl.yzj.R;

/**
 * Tells a user whose link sign-in failed how to sign in with an account instead.
 */
public final class AccountGuide {

    private AccountGuide() {
    }

    public static void show(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.account_guide_start)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
