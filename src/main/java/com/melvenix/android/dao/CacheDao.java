/*
 * A single shared instance empties the four cache tables in the current user's database in one
 * call.
 */
package com.melvenix.android.dao;

import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.melvenix.android.data.database.TableDefinition;

import database.AppDatabase;

/**
 * The cached sessions, messages and participants of the signed-in user; all of it can be fetched
 * again from the server.
 */
public class CacheDao {

    private static final CacheDao INSTANCE = new CacheDao();

    private static final TableDefinition[] CACHE_TABLES = {
            GroupCacheItem.TABLE, PublicGroupCacheItem.TABLE, MsgCacheItem.TABLE, ParticipantCacheItem.TABLE,
    };

    public static CacheDao getInstance() {
        return INSTANCE;
    }

    public void clear() {
        // Holds the app-wide write lock so no other write runs in the middle of the clear. delete
        // with a null where clause removes every row but keeps the tables.
        synchronized (DatabaseLocks.lock) {
            SQLiteDatabase db = AppDatabase.getInstance().getWritableDatabase();
            for (TableDefinition table : CACHE_TABLES) {
                db.delete(table.getTableName(), null, null);
            }
        }
    }
}
