package support;

import android.content.Context;

import app.prefs.AppPrefs;

/**
 * Per chat, the send time (ms) of the newest message and of the newest one the user has read.
 */
public final class ReadPositionStore {

    private static final String READ = "read_position_read_";
    private static final String LATEST = "read_position_latest_";

    private ReadPositionStore() {
    }

    public static long getLastReadTime(Context context, String groupId) {
        return AppPrefs.getInstance().getLong(READ + groupId, 0L);
    }

    public static void setLastReadTime(String groupId, long time) {
        AppPrefs.getInstance().putLong(READ + groupId, time);
    }

    public static long getLatestTime(Context context, String groupId) {
        return AppPrefs.getInstance().getLong(LATEST + groupId, 0L);
    }

    /**
     * Moves the newest time forward; an older time is ignored.
     */
    public static void setLatestTime(String groupId, long time) {
        if (time > AppPrefs.getInstance().getLong(LATEST + groupId, 0L)) {
            AppPrefs.getInstance().putLong(LATEST + groupId, time);
        }
    }
}
