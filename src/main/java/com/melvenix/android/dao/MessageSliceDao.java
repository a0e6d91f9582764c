package com.melvenix.android.dao;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

import app.chat.slice.MsgSlice;

/**
 * The local run of a chat's messages that holds a given send time. The messages of a chat are
 * cached page by page, newest first and then older and older ones, so the cache of a chat is one
 * run from its oldest to its newest cached message.
 */
public final class MessageSliceDao {

    private MessageSliceDao() {
    }

    /**
     * The run holding sendTime; null when nothing is cached around it.
     */
    public static MsgSlice querySlice(String sendTime, String groupId) {
        List<RecMessageItem> cached = MsgCacheItem.listByGroupId(groupId);
        if (cached.isEmpty() || sendTime == null) {
            return null;
        }
        RecMessageItem first = cached.get(0);
        RecMessageItem last = cached.get(cached.size() - 1);
        if (sendTime.compareTo(first.sendTime) < 0 || sendTime.compareTo(last.sendTime) > 0) {
            return null;
        }
        return new MsgSlice(first.msgId, first.sendTime, last.sendTime);
    }
}
