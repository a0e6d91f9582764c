package helper;

import android.content.Context;

import app.prefs.AppPrefs;

/**
 * The time up to which the interactive cards of a chat are known to be current.
 */
public final class CardTimeUtil {

    private static final String KEY = "card_msg_time_";

    private CardTimeUtil() {
    }

    public static long getCardMsgTime(Context context, String groupId) {
        return AppPrefs.getInstance().getLong(KEY + groupId, 0L);
    }

    public static void setCardMsgTime(Context context, String groupId, long time) {
        AppPrefs.getInstance().putLong(KEY + groupId, time);
    }
}
