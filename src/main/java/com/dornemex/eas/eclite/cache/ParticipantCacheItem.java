/*
 * Caches the member person ids of each chat session in a two-column table sharing GroupCacheItem's
 * database. queryPersonIds reads one group's ids back in row order. replace swaps a group's whole
 * member list inside one transaction under DatabaseLocks.lock, deleting the old rows before
 * inserting the new ones, and drops ids that do not fit an external group.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvenix.android.dao.DatabaseLocks;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

import java.util.ArrayList;
import java.util.List;

import app.core.ExtConstants;

/**
 * The participants table: one (groupId, personId) row per member of a session.
 */
public class ParticipantCacheItem {

    /**
     * Instance used only to reach getStoreName for the table name.
     */
    public static final ParticipantCacheItem DUMY = new ParticipantCacheItem();

    /**
     * No unique constraint, so duplicates in personIds are stored as separate rows.
     */
    public static final TableDefinition TABLE = new SQLiteTable("ParticipantCacheItem")
            .addColumn("groupId", Column.DataType.TEXT)
            .addColumn("personId", Column.DataType.TEXT);

    public String getStoreName() {
        return "ParticipantCacheItem";
    }

    /** The person ids of the group, in insertion order; empty when none are cached. */
    public static List<String> queryPersonIds(String groupId) {
        // An empty groupId returns the empty list without a query.
        List<String> ids = new ArrayList<>();
        if (TextUtils.isEmpty(groupId)) {
            return ids;
        }
        try (Cursor c = GroupCacheItem.db().query(DUMY.getStoreName(), new String[]{"personId"},
                "groupId=?", new String[]{groupId}, null, null, "_id")) {
            while (c.moveToNext()) {
                // Column 0 is personId, the only column projected.
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /**
     * Replaces the group's participants with the given ids. An external group keeps only
     * external persons.
     */
    public static void replace(String groupId, List<String> personIds) {
        // The delete and every insert commit together; if any step throws, endTransaction runs
        // without success being set and the old rows stay. groupId and personIds must be non-null,
        // as both are dereferenced.
        synchronized (DatabaseLocks.lock) {
            SQLiteDatabase db = GroupCacheItem.db();
            db.beginTransaction();
            try {
                db.delete(DUMY.getStoreName(), "groupId=?", new String[]{groupId});
                // Example: for a group id ending in ExtConstants.suffix and ids "a" + suffix and
                // "b", only the first is stored.
                boolean externalGroup = groupId.endsWith(ExtConstants.suffix);
                for (String personId : personIds) {
                    if (personId == null || (externalGroup && !personId.endsWith(ExtConstants.suffix))) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("groupId", groupId);
                    values.put("personId", personId);
                    db.insert(DUMY.getStoreName(), null, values);
                }
                // Without this mark, endTransaction rolls back everything above.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
