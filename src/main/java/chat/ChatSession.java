package chat;

import store.LocalUserStore;

/**
 * The chat the user has open: the chat screen stores its group id while it shows it
 * (UserPrefs.setCurrentGroupId) and clears it when it closes.
 */
public final class ChatSession {

    private static final ChatSession INSTANCE = new ChatSession();

    private ChatSession() {
    }

    public static ChatSession getInstance() {
        return INSTANCE;
    }

    /**
     * The open chat's group id, "" when none is open.
     */
    public String getCurrentGroupId() {
        String groupId = LocalUserStore.getInstance().getString("current_group_id");
        return groupId == null ? "" : groupId;
    }
}
