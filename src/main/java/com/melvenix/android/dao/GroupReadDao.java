package com.melvenix.android.dao;

import app.prefs.AppPrefs;

/**
 * Per chat, the id of the last message the user read.
 */
public final class GroupReadDao {

    private GroupReadDao() {
    }

    public static void saveLastReadMsgId(String groupId, String msgId) {
        AppPrefs.getInstance().putString("last_read_msg_id_" + groupId, msgId);
    }

}
