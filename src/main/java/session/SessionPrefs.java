package session;

import store.LocalUserStore;

/**
 * The account the current session was opened with (what UserPrefs.getUserAccount reads).
 */
public final class SessionPrefs {

    private SessionPrefs() {
    }

    public static void setAccount(String account) {
        LocalUserStore.getInstance().putString("user_account", account);
    }
}
