package common;

import app.prefs.YzjPrefs;

/**
 * When the lists the app keeps from the server were last synced, in ms since the epoch (0: never).
 */
public final class SyncTimeStore {

    private static final String GROUP_APP_SYNC_TIME = "GROUP_APP_SYNC_TIME";

    private SyncTimeStore() {
    }

    public static long getGroupAppSyncTime() {
        return YzjPrefs.getInstance().getLong(GROUP_APP_SYNC_TIME);
    }

    public static void setGroupAppSyncTime(long time) {
        YzjPrefs.getInstance().putLong(GROUP_APP_SYNC_TIME, time);
    }
}
