/*
 * Static checks run before an action: whether a session exists, through AccountUtils, and whether
 * the device has a connected network.
 */
package login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import account.AccountUtils;
import app.core.AppGlobals;

/**
 * Checks made before an action that needs a session or the network.
 */
public final class LoginStateChecker {

    private LoginStateChecker() {
    }

    public static boolean isLoggedIn() {
        return AccountUtils.isLoggedIn();
    }

    /**
     * Same result as isLoggedIn.
     */
    public static boolean check() {
        return isLoggedIn();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppGlobals.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no ConnectivityManager or no active network, or when the active one
        // is not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
