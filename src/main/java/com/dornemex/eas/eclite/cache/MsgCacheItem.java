/*
 * Caches chat messages in an SQLite table, one row per message, unique on group id plus message
 * id. toValues and fromCursor map a RecMessageItem to and from a row, storing the quick
 * expressions list and the ext fields map as Gson JSON text. Every read goes through query, which
 * turns the matching rows into a list. Writes go to the database GroupCacheItem.db returns, or, in
 * save and optionally in the withdraw handling, to a database the caller passes. Delete, update
 * and withdraw hold DatabaseLocks.lock while writing. Message times are TEXT, so ordering and
 * before/after bounds compare strings.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.dao.DatabaseLocks;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The messages table: one row per (groupId, msgId).
 */
public class MsgCacheItem {

    /**
     * Instance used only to reach getStoreName for the table name in every statement.
     */
    public static final MsgCacheItem DUMY = new MsgCacheItem();

    /**
     * The unique pair (groupId, msgId) is what makes save's CONFLICT_REPLACE overwrite a cached
     * message instead of adding a second row. sendTime is TEXT, so every ORDER BY and range test
     * on it is a string comparison.
     */
    public static final TableDefinition TABLE = new SQLiteTable("MsgCacheItem")
            .addColumn("groupId", Column.DataType.TEXT)
            .addColumn("msgId", Column.DataType.TEXT)
            .addColumn("fromUserId", Column.DataType.TEXT)
            .addColumn("nickname", Column.DataType.TEXT)
            .addColumn("msgType", Column.DataType.INTEGER)
            .addColumn("content", Column.DataType.TEXT)
            .addColumn("paramJson", Column.DataType.TEXT)
            .addColumn("sendTime", Column.DataType.TEXT)
            .addColumn("status", Column.DataType.INTEGER)
            .addColumn("syncFlag", Column.DataType.INTEGER)
            .addColumn("msgLen", Column.DataType.INTEGER)
            .addColumn("localPath", Column.DataType.TEXT)
            .addColumn("important", Column.DataType.INTEGER)
            .addColumn("replyCount", Column.DataType.INTEGER)
            .addColumn("quickExprs", Column.DataType.TEXT)
            .addColumn("solitaireJSON", Column.DataType.TEXT)
            .addColumn("pinJson", Column.DataType.TEXT)
            .addColumn("extFields", Column.DataType.TEXT)
            .addUnique("groupId", "msgId");

    /** Message types that can show a picture: images, files, and their secure forms. */
    private static final String IMAGE_TYPES = "msgType IN (4, 8, 10, 15)";

    /**
     * Must equal the name given to TABLE, since all statements here use it as the table name.
     */
    public String getStoreName() {
        return "MsgCacheItem";
    }

    /**
     * Every statement here except save, and withdraw handling when it is given a database, runs on
     * the database GroupCacheItem hands out.
     */
    private static SQLiteDatabase db() {
        return GroupCacheItem.db();
    }

    /**
     * Builds a complete row, so a replace in save sets every column. The row's groupId comes from
     * the parameter, not from item.groupId.
     */
    static ContentValues toValues(String groupId, RecMessageItem item) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", item.msgId);
        values.put("fromUserId", item.fromUserId);
        values.put("nickname", item.nickname);
        values.put("msgType", item.msgType);
        values.put("content", item.content);
        values.put("paramJson", item.paramJson);
        values.put("sendTime", item.sendTime);
        values.put("status", item.status);
        values.put("syncFlag", item.syncFlag);
        values.put("msgLen", item.msgLen);
        values.put("localPath", item.localPath);
        // Stored as 1 or 0; fromCursor reads back true only for 1.
        values.put("important", item.important ? 1 : 0);
        values.put("replyCount", item.replyCount);
        // A null list is stored as SQL NULL, while an empty list is stored as the JSON "[]" and
        // reads back as an empty list.
        values.put("quickExprs", item.quickExprs == null ? null : new Gson().toJson(item.quickExprs));
        values.put("solitaireJSON", item.solitaireJSON);
        values.put("pinJson", item.pinJson);
        values.put("extFields", item.extFieldsMap == null ? null : new Gson().toJson(item.extFieldsMap));
        return values;
    }

    /**
     * Reads by column name through getColumnIndexOrThrow, so the cursor must carry every column of
     * the table or this throws IllegalArgumentException. query passes a null projection, which
     * selects all columns.
     */
    static RecMessageItem fromCursor(Cursor c) {
        RecMessageItem item = new RecMessageItem();
        item.groupId = c.getString(c.getColumnIndexOrThrow("groupId"));
        item.msgId = c.getString(c.getColumnIndexOrThrow("msgId"));
        item.fromUserId = c.getString(c.getColumnIndexOrThrow("fromUserId"));
        item.nickname = c.getString(c.getColumnIndexOrThrow("nickname"));
        item.msgType = c.getInt(c.getColumnIndexOrThrow("msgType"));
        item.content = c.getString(c.getColumnIndexOrThrow("content"));
        item.paramJson = c.getString(c.getColumnIndexOrThrow("paramJson"));
        item.sendTime = c.getString(c.getColumnIndexOrThrow("sendTime"));
        item.status = c.getInt(c.getColumnIndexOrThrow("status"));
        item.syncFlag = c.getInt(c.getColumnIndexOrThrow("syncFlag"));
        item.msgLen = c.getInt(c.getColumnIndexOrThrow("msgLen"));
        item.localPath = c.getString(c.getColumnIndexOrThrow("localPath"));
        // Any stored value other than 1, including NULL read as 0, gives false.
        item.important = c.getInt(c.getColumnIndexOrThrow("important")) == 1;
        item.replyCount = c.getInt(c.getColumnIndexOrThrow("replyCount"));
        String exprs = c.getString(c.getColumnIndexOrThrow("quickExprs"));
        // NULL or empty text skips parsing and leaves the field as a new RecMessageItem has it.
        if (!TextUtils.isEmpty(exprs)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MsgQuickExpr objects rather than generic maps.
            item.quickExprs = new Gson().fromJson(exprs, new TypeToken<List<MsgQuickExpr>>() {
            }.getType());
        }
        item.solitaireJSON = c.getString(c.getColumnIndexOrThrow("solitaireJSON"));
        item.pinJson = c.getString(c.getColumnIndexOrThrow("pinJson"));
        String ext = c.getString(c.getColumnIndexOrThrow("extFields"));
        if (!TextUtils.isEmpty(ext)) {
            item.extFieldsMap = new Gson().fromJson(ext, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        return item;
    }

    /** Inserts the message or replaces the row with the same group and message id. */
    public static void save(SQLiteDatabase db, String groupId, RecMessageItem item) {
        // Both ids form the row key, so a message without them is dropped without a write.
        if (item == null || TextUtils.isEmpty(item.msgId) || TextUtils.isEmpty(groupId)) {
            return;
        }
        // On a clash with an existing (groupId, msgId) row, SQLite deletes that row and inserts
        // this one, so no old column value survives. No lock is taken here; the caller owns the
        // db.
        db.insertWithOnConflict(DUMY.getStoreName(), null, toValues(groupId, item), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Passes selection, args, order and limit straight to SQLiteDatabase.query; limit is a string
     * such as "1", and null means no limit. The cursor is closed by try-with-resources even when
     * fromCursor throws. Yields an empty list, never null, when nothing matches.
     */
    static List<RecMessageItem> query(String selection, String[] args, String orderBy, String limit) {
        List<RecMessageItem> list = new ArrayList<>();
        try (Cursor c = db().query(DUMY.getStoreName(), null, selection, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        }
        return list;
    }

    /** The cached messages of the group, oldest first. */
    public static List<RecMessageItem> listByGroupId(String groupId) {
        return query("groupId=?", new String[]{groupId}, "sendTime ASC", null);
    }

    /** The group's newest cached message; null when none is cached. */
    public static RecMessageItem loadNewest(String groupId) {
        // Descending order with limit "1" keeps only the row with the greatest sendTime string.
        List<RecMessageItem> list = query("groupId=?", new String[]{groupId}, "sendTime DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The cached message; null when not cached. */
    public static RecMessageItem loadMsg(String groupId, String msgId) {
        // Empty ids return null without touching the database.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return null;
        }
        List<RecMessageItem> list = query("groupId=? AND msgId=?", new String[]{groupId, msgId}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static void delete(String groupId, RecMessageItem item) {
        // Only item and its msgId are checked.
        if (item == null || TextUtils.isEmpty(item.msgId)) {
            return;
        }
        // Same lock as update and withdraw handling, so these writes never run at the same time.
        synchronized (DatabaseLocks.lock) {
            db().delete(DUMY.getStoreName(), "groupId=? AND msgId=?", new String[]{groupId, item.msgId});
        }
    }

    /**
     * Changes only the status column of the one cached message, through update.
     */
    public static void updateState(String groupId, String msgId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        update(groupId, msgId, values);
    }

    /**
     * Changes only the paramJson column, through update.
     */
    public static void updateParamJsonStr(String groupId, String msgId, String paramJson) {
        ContentValues values = new ContentValues();
        values.put("paramJson", paramJson);
        update(groupId, msgId, values);
    }

    /**
     * Changes only the columns present in values. A message that is not cached matches no row and
     * nothing changes.
     */
    private static void update(String groupId, String msgId, ContentValues values) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return;
        }
        synchronized (DatabaseLocks.lock) {
            db().update(DUMY.getStoreName(), values, "groupId=? AND msgId=?", new String[]{groupId, msgId});
        }
    }

    /**
     * Applies a withdraw event to the cached message its param names ("msgId"): with
     * withdrawMsgType "delete" the message goes; otherwise it becomes the event's system notice
     * (msgType 0 with the event's content and param). db may be null for the current database.
     */
    public static void handleWithdrawEventMsg(SQLiteDatabase db, String groupId, RecMessageItem event) {
        // Without a param there is no target message to act on.
        if (event == null || TextUtils.isEmpty(event.paramJson)) {
            return;
        }
        JSONObject param;
        try {
            // A param that is not valid JSON makes the event a no-op.
            param = new JSONObject(event.paramJson);
        } catch (Exception e) {
            return;
        }
        // optString gives "" for a missing key, which the empty check below catches.
        String targetId = param.optString("msgId");
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        // A caller inside its own transaction passes its database; otherwise the shared one is
        // used.
        SQLiteDatabase database = db != null ? db : db();
        synchronized (DatabaseLocks.lock) {
            // Example: param {"msgId":"m1","withdrawMsgType":"delete"} removes row m1 of the
            // group. Any other value, or no withdrawMsgType, keeps m1 but rewrites its type to 0
            // and its content and param to the event's, leaving other columns unchanged.
            if ("delete".equals(param.optString("withdrawMsgType"))) {
                database.delete(DUMY.getStoreName(), "groupId=? AND msgId=?", new String[]{groupId, targetId});
            } else {
                ContentValues values = new ContentValues();
                values.put("msgType", 0);
                values.put("content", event.content);
                values.put("paramJson", event.paramJson);
                database.update(DUMY.getStoreName(), values, "groupId=? AND msgId=?", new String[]{groupId, targetId});
            }
        }
    }

    /** Picture messages sent before the time, newest first. */
    public static List<RecMessageItem> queryImageMsgsBeforeTime(String groupId, String sendTime, int count) {
        // Strict < leaves out the message at sendTime itself; descending order with the limit
        // keeps the count nearest earlier ones.
        return query("groupId=? AND sendTime<? AND " + IMAGE_TYPES, new String[]{groupId, sendTime},
                "sendTime DESC", String.valueOf(count));
    }

    /** Picture messages sent after the time, oldest first. */
    public static List<RecMessageItem> queryImageMsgsAfterTime(String groupId, String sendTime, int count) {
        // Strict > leaves out the message at sendTime; ascending order with the limit keeps the
        // count nearest later ones.
        return query("groupId=? AND sendTime>? AND " + IMAGE_TYPES, new String[]{groupId, sendTime},
                "sendTime ASC", String.valueOf(count));
    }

    /**
     * Up to count cached messages from the one sent at sendTime (with it when inclusive), oldest
     * first: later ones when forward, else earlier ones back to lowerBoundTime.
     */
    public static List<RecMessageItem> loadMsgBySendTime(String groupId, String sendTime, String lowerBoundTime,
                                                         int count, boolean inclusive, boolean forward) {
        // The forward branch ignores lowerBoundTime.
        if (forward) {
            return query("groupId=? AND sendTime" + (inclusive ? ">=" : ">") + "?", new String[]{groupId, sendTime},
                    "sendTime ASC", String.valueOf(count));
        }
        // Descending order plus the limit picks the count messages nearest to sendTime rather than
        // the oldest ones. Example: times t1..t5, sendTime t5, count 2, inclusive gives t5, t4
        // here.
        List<RecMessageItem> list = query("groupId=? AND sendTime" + (inclusive ? "<=" : "<") + "? AND sendTime>=?",
                new String[]{groupId, sendTime, lowerBoundTime == null ? "" : lowerBoundTime},
                "sendTime DESC", String.valueOf(count));
        // Turns the newest-first page into oldest first: t5, t4 becomes t4, t5.
        Collections.reverse(list);
        return list;
    }

    /**
     * The up to count cached messages sent from the message fromMsgId up to sendTime (with it when
     * inclusive) that come right before sendTime, oldest first.
     */
    public static List<RecMessageItem> loadMsg(String groupId, String fromMsgId, String sendTime, boolean inclusive,
                                               int count) {
        // The start message's time becomes the lower bound; when it is not cached, null is passed.
        RecMessageItem from = loadMsg(groupId, fromMsgId);
        // Argument order differs from this method's own: count comes before inclusive, and false
        // selects the backward branch.
        return loadMsgBySendTime(groupId, sendTime, from == null ? null : from.sendTime, count, inclusive, false);
    }
}
