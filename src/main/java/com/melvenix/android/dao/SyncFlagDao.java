package com.melvenix.android.dao;

import app.prefs.AppPrefs;

/**
 * Per chat, the message from which the local cache is known to match the server (the sync point)
 * and the last message seen from the server.
 */
public final class SyncFlagDao {

    private SyncFlagDao() {
    }

    public static void saveSyncMsgId(String groupId, String msgId) {
        AppPrefs.getInstance().putString("sync_msg_id_" + groupId, msgId);
    }

    public static void saveLastMsgId(String groupId, String msgId) {
        AppPrefs.getInstance().putString("last_msg_id_" + groupId, msgId);
    }

}
