package account;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;

import app.prefs.AppPrefs;

/**
 * Account state. The login flag is AppPrefs' is_login.
 */
public final class AccountUtils {

    private static final AccountUtils INSTANCE = new AccountUtils();

    private AccountUtils() {
    }

    public static AccountUtils getInstance() {
        return INSTANCE;
    }

    public static boolean isLoggedIn() {
        return AppPrefs.isLogin();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean isAuthed() {
        return isLoggedIn();
    }

    /**
     * True when logged in with this access token in this network (team).
     */
    public boolean isLoggedIn(String accessToken, String networkId) {
        return isLoggedIn()
                && !TextUtils.isEmpty(accessToken)
                && TextUtils.equals(accessToken, UserPrefs.getToken())
                && TextUtils.equals(networkId, UserPrefs.getNetworkId());
    }
}
