package core;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.account.login.activity.LoginActivity;

/**
 * Opens the login page for a sign-in another app asked for, handing it what that app passed
 * (third_token, user_name).
 */
public final class LoginNavigator {

    private LoginNavigator() {
    }

    public static void navigateToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent.putExtras(activity.getIntent().getExtras());
        }
        activity.startActivity(intent);
    }
}
