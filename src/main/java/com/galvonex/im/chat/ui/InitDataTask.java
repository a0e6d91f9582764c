package com.galvonex.im.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.melvenix.android.dao.XTMessageDataHelper;

import logging.Logger;

/**
 * Reads the chat's session before the screen is set up, off the UI thread: from the local store,
 * else (for a group id the store does not know) from the server, which also stores it. Then the
 * screen sets itself up with the saved state.
 */
class InitDataTask implements Runnable {

    private final ChatActivity activity;
    private final Bundle savedState;

    InitDataTask(ChatActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public void run() {
        if (activity.group == null) {
            if (!TextUtils.isEmpty(activity.groupId)) {
                activity.group = XTMessageDataHelper.queryGroup(activity.groupId, activity.publicId, true);
            } else if (!TextUtils.isEmpty(activity.toUserId)) {
                activity.group = Cache.getGroupByPersonId(activity.toUserId);
                if (activity.group != null) {
                    activity.groupId = activity.group.groupId;
                }
            }
        }
        if (activity.group == null && !TextUtils.isEmpty(activity.groupId) && TextUtils.isEmpty(activity.publicId)) {
            try {
                activity.fetchGroupInfo();
            } catch (RuntimeException e) {
                Logger.warn("yzj-im", "InitDataTask group not loaded: " + e.getMessage());
                activity.group = null;
            }
        }
        activity.runOnUiThread(() -> activity.initChat(savedState));
    }
}
