package store;

/**
 * The id the server gave the chat that was opened without one, kept for the session.
 */
public final class GroupDao {

    private GroupDao() {
    }

    public static void saveGroupId(String groupId) {
        LocalUserStore.getInstance().putString("last_new_group_id", groupId);
    }
}
