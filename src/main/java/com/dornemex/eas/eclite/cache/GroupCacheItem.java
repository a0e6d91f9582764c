/*
 * Maps Group objects to rows of a sessions table and back through toValues and fromCursor, which
 * must cover the same columns that columns() defines. Methods that take a table name work on any
 * table with these columns; loadGroup, deleteGroup and syncPublicGroup use this class's own table.
 * Writes hold DatabaseLocks.lock, while query and recent read without it. The manager ids and the
 * last message are stored as Gson JSON text. Participant ids live in the participants table and
 * are filled only by loadPaticipant.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.dao.DatabaseLocks;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

import java.util.ArrayList;
import java.util.List;

import database.AppDatabase;

/**
 * The chat sessions table: one row per group, with its last message, unread count and status.
 * The helpers here also serve PublicGroupCacheItem, whose table has the same columns.
 */
public class GroupCacheItem {

    /**
     * Carries only the table name; other code reads it through getStoreName to address this table.
     */
    public static final GroupCacheItem DUMY = new GroupCacheItem("GroupCacheItem");

    /**
     * Built with the same name as DUMY's store name, so the definition and the queries refer to
     * one table.
     */
    public static final TableDefinition TABLE = columns(new SQLiteTable("GroupCacheItem"));

    private final String storeName;

    GroupCacheItem(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * Takes the table from the caller so another table can reuse this schema. The unique groupId
     * is what makes save's CONFLICT_REPLACE overwrite a group's existing row instead of adding a
     * second one.
     */
    static SQLiteTable columns(SQLiteTable table) {
        return table.addColumn("groupId", Column.DataType.TEXT)
                .addColumn("groupName", Column.DataType.TEXT)
                .addColumn("groupType", Column.DataType.INTEGER)
                .addColumn("headerUrl", Column.DataType.TEXT)
                .addColumn("photoUrl", Column.DataType.TEXT)
                .addColumn("status", Column.DataType.INTEGER)
                .addColumn("manager", Column.DataType.INTEGER)
                .addColumn("managerIds", Column.DataType.TEXT)
                .addColumn("unreadCount", Column.DataType.INTEGER)
                .addColumn("hasMention", Column.DataType.INTEGER)
                .addColumn("updateTime", Column.DataType.TEXT)
                .addColumn("updateFlag", Column.DataType.TEXT)
                .addColumn("lastMsgId", Column.DataType.TEXT)
                .addColumn("lastMsgSendTime", Column.DataType.TEXT)
                .addColumn("lastReadMsgId", Column.DataType.TEXT)
                .addColumn("lastMsg", Column.DataType.TEXT)
                .addColumn("param", Column.DataType.TEXT)
                .addUnique("groupId");
    }

    static SQLiteDatabase db() {
        return AppDatabase.getInstance().getWritableDatabase();
    }

    static ContentValues toValues(Group group) {
        ContentValues values = new ContentValues();
        values.put("groupId", group.groupId);
        values.put("groupName", group.groupName);
        values.put("groupType", group.groupType);
        values.put("headerUrl", group.headerUrl);
        values.put("photoUrl", group.photoUrl);
        values.put("status", group.status);
        values.put("manager", group.manager);
        // Stored as JSON array text; a null list stays null, so fromCursor leaves the field unset.
        values.put("managerIds", group.managerIds == null ? null : new Gson().toJson(group.managerIds));
        values.put("unreadCount", group.unreadCount);
        // Stored as 1 or 0; fromCursor reads only 1 as true.
        values.put("hasMention", group.hasMention ? 1 : 0);
        values.put("updateTime", group.updateTime);
        values.put("updateFlag", group.updateFlag);
        RecMessageItem last = group.lastMsg;
        // The last message's own id wins when it has one: a lastMsg with msgId "m2" over
        // group.lastMsgId "m1" stores "m2", while a lastMsg with an empty msgId stores "m1".
        values.put("lastMsgId", last != null && !TextUtils.isEmpty(last.msgId) ? last.msgId : group.lastMsgId);
        // Keeps the send time in step with the stored message, and recent() orders rows by this
        // column.
        values.put("lastMsgSendTime", last != null && !TextUtils.isEmpty(last.sendTime) ? last.sendTime : group.lastMsgSendTime);
        values.put("lastReadMsgId", group.lastReadMsgId);
        // The whole message as JSON, which fromCursor parses back into a RecMessageItem.
        values.put("lastMsg", last == null ? null : new Gson().toJson(last));
        values.put("param", group.param);
        return values;
    }

    /**
     * Reads the cursor's current row without moving it; getColumnIndexOrThrow throws
     * IllegalArgumentException when the table lacks one of these columns.
     */
    static Group fromCursor(Cursor c) {
        Group group = new Group();
        group.groupId = c.getString(c.getColumnIndexOrThrow("groupId"));
        group.groupName = c.getString(c.getColumnIndexOrThrow("groupName"));
        group.groupType = c.getInt(c.getColumnIndexOrThrow("groupType"));
        group.headerUrl = c.getString(c.getColumnIndexOrThrow("headerUrl"));
        group.photoUrl = c.getString(c.getColumnIndexOrThrow("photoUrl"));
        group.status = c.getInt(c.getColumnIndexOrThrow("status"));
        group.manager = c.getInt(c.getColumnIndexOrThrow("manager"));
        String managerIds = c.getString(c.getColumnIndexOrThrow("managerIds"));
        if (!TextUtils.isEmpty(managerIds)) {
            // The TypeToken supplies the generic List<String> type, which a plain class literal
            // cannot express.
            group.managerIds = new Gson().fromJson(managerIds, new TypeToken<List<String>>() {
            }.getType());
        }
        group.unreadCount = c.getInt(c.getColumnIndexOrThrow("unreadCount"));
        group.hasMention = c.getInt(c.getColumnIndexOrThrow("hasMention")) == 1;
        group.updateTime = c.getString(c.getColumnIndexOrThrow("updateTime"));
        group.updateFlag = c.getString(c.getColumnIndexOrThrow("updateFlag"));
        group.lastMsgId = c.getString(c.getColumnIndexOrThrow("lastMsgId"));
        group.lastMsgSendTime = c.getString(c.getColumnIndexOrThrow("lastMsgSendTime"));
        group.lastReadMsgId = c.getString(c.getColumnIndexOrThrow("lastReadMsgId"));
        String lastMsg = c.getString(c.getColumnIndexOrThrow("lastMsg"));
        if (!TextUtils.isEmpty(lastMsg)) {
            group.lastMsg = new Gson().fromJson(lastMsg, RecMessageItem.class);
        }
        group.param = c.getString(c.getColumnIndexOrThrow("param"));
        return group;
    }

    /** The group row of the table (a sessions table), without its participants; null when not cached. */
    public static Group query(String table, String groupId) {
        // An empty or null id returns null without touching the database.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // Try-with-resources closes the cursor; only the first row is read, and the unique groupId
        // allows at most one.
        try (Cursor c = db().query(table, null, "groupId=?", new String[]{groupId}, null, null, null)) {
            return c.moveToFirst() ? fromCursor(c) : null;
        }
    }

    /** Inserts the group or replaces its row. */
    public static void save(String table, Group group) {
        // Skips groups without an id, since groupId is the row key.
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        synchronized (DatabaseLocks.lock) {
            // Replace removes the old row and inserts a new one, so every column takes the group's
            // current value, nulls included.
            db().insertWithOnConflict(table, null, toValues(group), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static int update(String table, String groupId, ContentValues values) {
        synchronized (DatabaseLocks.lock) {
            // Returns the number of rows changed, 0 when the group is not cached; only the columns
            // present in values change.
            return db().update(table, values, "groupId=?", new String[]{groupId});
        }
    }

    /** The group with its participant ids; null when not cached. */
    public static Group loadGroup(String groupId) {
        // Reads this class's own table only.
        Group group = query(DUMY.storeName, groupId);
        if (group != null) {
            loadPaticipant(group);
        }
        return group;
    }

    /** Fills the group's participant ids from the participants table. */
    public static void loadPaticipant(Group group) {
        if (group == null) {
            return;
        }
        // Overwrites the field with whatever the participants table returns for the group.
        group.paticipantIds = ParticipantCacheItem.queryPersonIds(group.groupId);
    }

    public static void deleteGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        synchronized (DatabaseLocks.lock) {
            SQLiteDatabase db = db();
            // Both deletes share one transaction, so the group row and its participants go
            // together or not at all.
            db.beginTransaction();
            try {
                db.delete(DUMY.storeName, "groupId=?", new String[]{groupId});
                db.delete(ParticipantCacheItem.DUMY.getStoreName(), "groupId=?", new String[]{groupId});
                db.setTransactionSuccessful();
            } finally {
                // In finally, endTransaction commits only if setTransactionSuccessful ran; an
                // exception from either delete rolls both back.
                db.endTransaction();
            }
        }
    }

    /** Copies a public account's name, picture and fold switch onto its session row. */
    public static void syncPublicGroup(String groupId, String name, String photoUrl, int fold) {
        // Reads the row first because only the fold bit of the current status may change; an
        // uncached group is left alone.
        Group group = query(DUMY.storeName, groupId);
        if (group == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("groupName", name);
        values.put("headerUrl", photoUrl);
        // A fold of 1 sets the STATUS_FOLD bit and any other value clears it; all other status
        // bits stay as read.
        values.put("status", fold == 1 ? group.status | Group.STATUS_FOLD : group.status & ~Group.STATUS_FOLD);
        update(DUMY.storeName, groupId, values);
    }

    /** All rows of the table, newest last message first, at most limit (0 for all). */
    public static List<Group> recent(String table, int limit) {
        List<Group> groups = new ArrayList<>();
        // Orders by the text of lastMsgSendTime, descending; a limit of 0 or less passes null,
        // which means no LIMIT clause.
        try (Cursor c = db().query(table, null, null, null, null, null, "lastMsgSendTime DESC",
                limit > 0 ? String.valueOf(limit) : null)) {
            while (c.moveToNext()) {
                groups.add(fromCursor(c));
            }
        }
        return groups;
    }
}
