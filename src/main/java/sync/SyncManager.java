package sync;

import chat.ChatSyncer;

/**
 * Brings the user's data up to date from the server after a login.
 */
public final class SyncManager {

    private static final SyncManager INSTANCE = new SyncManager();

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void startSync() {
        ChatSyncer.getInstance().sync(null);
    }
}
