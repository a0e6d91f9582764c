package store;

/**
 * The account's company choice: the enterprise the next login enters.
 */
public final class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * The next token login enters this enterprise (its eid serves as the network id).
     */
    public void setEnterpriseId(String enterpriseId) {
        LocalUserStore.getInstance().putString("network_id", enterpriseId);
    }
}
