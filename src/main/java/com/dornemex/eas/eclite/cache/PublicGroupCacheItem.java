package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

/**
 * The public-account sessions table; its columns are the chat sessions' columns.
 */
public class PublicGroupCacheItem {

    public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();

    public static final TableDefinition TABLE = GroupCacheItem.columns(new SQLiteTable("PublicGroupCacheItem"));

    public String getStoreName() {
        return "PublicGroupCacheItem";
    }

    /** The public-account session; null when not cached. */
    public static Group loadGroup(String groupId) {
        return GroupCacheItem.query(DUMY.getStoreName(), groupId);
    }
}
