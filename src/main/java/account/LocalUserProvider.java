package account;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import store.LocalUserStore;

/**
 * The account (phone number or email) the user is signed in with on this device.
 */
public class LocalUserProvider {

    private static final LocalUserProvider INSTANCE = new LocalUserProvider();

    public static LocalUserProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in account, kept Base64-encoded under "login_user_name"; "" when none.
     */
    public String getCurrent() {
        String stored = LocalUserStore.getInstance().getString("login_user_name");
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
