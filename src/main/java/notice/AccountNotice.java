package notice;

import android.app.Activity;

import com.sjyl.yzj.R;

/**
 * Tells the user that logins take a phone number or an email address.
 */
public final class AccountNotice {

    private AccountNotice() {
    }

    public static void show(Activity activity) {
        NoticeUtils.show(activity, activity.getString(R.string.account_guide_start));
    }
}
