/*
 * Saves a password into LocalUserStore under one key after AppPrefs.encode, and reads it back by
 * Base64-decoding the stored value as UTF-8.
 */
package secure;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import app.prefs.AppPrefs;
import store.LocalUserStore;

/**
 * The password of the login account, kept encoded with the account's other values.
 */
public final class PasswordStore {

    private static final String KEY = "login_password";

    private PasswordStore() {
    }

    public static void savePassword(String password) {
        LocalUserStore.getInstance().putString(KEY, AppPrefs.encode(password));
    }

    public static String getPassword() {
        String saved = LocalUserStore.getInstance().getString(KEY);
        // With nothing saved, the result is an empty string rather than null.
        return saved == null ? "" : new String(Base64.decode(saved, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
