package base;

import android.content.Context;

import app.prefs.AppPrefs;

/**
 * Ends the signed-in state on this device before a sign-in by link starts.
 */
public class OfficeAppChecker {

    public static void check(Context context) {
        AppPrefs.setLogin(false);
    }
}
