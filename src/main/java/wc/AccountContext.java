package wc;

import store.LocalUserStore;

/**
 * The signed-in account.
 */
public final class AccountContext {

    private static final AccountContext INSTANCE = new AccountContext();

    private AccountContext() {
    }

    public static AccountContext getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in user's id, "" when none is.
     */
    public String getCurrentId() {
        String id = LocalUserStore.getInstance().getUserId();
        return id == null ? "" : id;
    }
}
