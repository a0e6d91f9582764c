/*
 * Singleton whose setLoggedIn writes the logged-in flag straight to AppPrefs, the same flag
 * AccountUtils.isLoggedIn reads back.
 */
package account;

import android.content.Context;

import app.prefs.AppPrefs;

/**
 * The app's logged-in flag (AppPrefs' is_login).
 */
public final class LoginState {

    private static final LoginState INSTANCE = new LoginState();

    private LoginState() {
    }

    public static LoginState getInstance() {
        return INSTANCE;
    }

    public void setLoggedIn(Context context, boolean loggedIn) {
        AppPrefs.setLogin(loggedIn);
    }
}
