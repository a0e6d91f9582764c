package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import database.AppDatabase;

/**
 * Reads and writes the chat sessions: the session rows (type 0 chats, type 3 public accounts),
 * their participants, unread counts and drafts.
 */
public class XTMessageDataHelper {

    public static final TableDefinition DRAFT_TABLE = new SQLiteTable("GroupDraftCacheItem")
            .addColumn("groupId", Column.DataType.TEXT)
            .addColumn("publicId", Column.DataType.TEXT)
            .addColumn("draft", Column.DataType.TEXT)
            .addColumn("draftMarks", Column.DataType.TEXT)
            .addUnique("groupId");

    private static final String DRAFT = "GroupDraftCacheItem";

    private final String table;

    public XTMessageDataHelper(Context context) {
        this(context, 0, null);
    }

    /** type 3 works on the public-account sessions, any other type on the chat sessions. */
    public XTMessageDataHelper(Context context, int type, String publicId) {
        table = type == 3 ? PublicGroupCacheItem.DUMY.getStoreName() : GroupCacheItem.DUMY.getStoreName();
    }

    private static SQLiteDatabase db() {
        return AppDatabase.getInstance().getWritableDatabase();
    }

    /** Writes the session row (its last message too). */
    public void updateGroup(Group group) {
        GroupCacheItem.save(table, group);
    }

    public void update(Group group) {
        updateGroup(group);
    }

    /**
     * Writes the sessions; with replaceParticipants their participant rows are replaced by the
     * groups' participant ids.
     */
    public void insertGroups(List<Group> groups, boolean replaceParticipants) {
        if (groups == null) {
            return;
        }
        for (Group group : groups) {
            if (group == null || TextUtils.isEmpty(group.groupId)) {
                continue;
            }
            updateGroup(group);
            if (replaceParticipants && group.paticipantIds != null) {
                ParticipantCacheItem.replace(group.groupId, group.paticipantIds);
            }
        }
    }

    public void updateUnreadCount(String groupId, int count) {
        ContentValues values = new ContentValues();
        values.put("unreadCount", count);
        synchronized (DatabaseLocks.lock) {
            db().update(table, values, "groupId=?", new String[]{groupId});
        }
    }

    /** The unread messages of all chat sessions. */
    public int getUnreadCount() {
        try (Cursor c = db().rawQuery("SELECT SUM(unreadCount) FROM " + table, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Makes the session's last message the newest cached message of the group. */
    public void refreshGroup(String groupId) {
        Group group = GroupCacheItem.query(table, groupId);
        if (group == null) {
            return;
        }
        group.lastMsg = MsgCacheItem.loadNewest(groupId);
        if (group.lastMsg == null) {
            group.lastMsgId = null;
            group.lastMsgSendTime = null;
        }
        updateGroup(group);
    }

    /** The chat session with its participant ids; null when not cached. */
    public static Group queryGroup(String groupId, String publicId, boolean withPersons) {
        Group group = TextUtils.isEmpty(publicId) ? GroupCacheItem.loadGroup(groupId) : PublicGroupCacheItem.loadGroup(groupId);
        if (group != null && withPersons) {
            group.paticipant = new ArrayList<>(getGroupParticipants(groupId));
        }
        return group;
    }

    /**
     * The most recent sessions, newest message first: chats, and public accounts with
     * includePublic; without excludeGroupId; with participants filled in when withPersons.
     */
    public static List<Group> getRecentGroups(boolean includePublic, int limit, String excludeGroupId, boolean withPersons) {
        List<Group> all = new ArrayList<>(GroupCacheItem.recent(GroupCacheItem.DUMY.getStoreName(), 0));
        if (includePublic) {
            all.addAll(GroupCacheItem.recent(PublicGroupCacheItem.DUMY.getStoreName(), 0));
        }
        Collections.sort(all, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                String ta = a.lastMsgSendTime == null ? "" : a.lastMsgSendTime;
                String tb = b.lastMsgSendTime == null ? "" : b.lastMsgSendTime;
                return tb.compareTo(ta);
            }
        });
        List<Group> result = new ArrayList<>();
        for (Group group : all) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            if (TextUtils.equals(group.groupId, excludeGroupId)) {
                continue;
            }
            GroupCacheItem.loadPaticipant(group);
            if (withPersons) {
                group.paticipant = new ArrayList<>(getGroupParticipants(group.groupId));
            }
            result.add(group);
        }
        return result;
    }

    /** The participant ids of the group, as cached. */
    public static List<String> queryParticipantIds(String groupId) {
        return ParticipantCacheItem.queryPersonIds(groupId);
    }

    public static List<String> loadParticipantIds(String groupId) {
        return queryParticipantIds(groupId);
    }

    /** The group's participants that are in the persons table. */
    public static List<PersonDetail> getGroupParticipants(String groupId) {
        List<PersonDetail> persons = new ArrayList<>();
        for (String id : queryParticipantIds(groupId)) {
            PersonDetail person = PersonDao.getInstance().getPersonById(id);
            if (person != null) {
                persons.add(person);
            }
        }
        return persons;
    }

    public static List<PersonDetail> getGroupPersons(String groupId) {
        return getGroupParticipants(groupId);
    }

    /** The cached messages of the group, oldest first. */
    public static List<RecMessageItem> listByGroupId(String groupId) {
        return MsgCacheItem.listByGroupId(groupId);
    }

    /** Keeps the unsent text of a chat and its mark blocks (JSON). */
    public static void saveDraft(Context context, String groupId, String publicId, String text, String marks) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("publicId", publicId);
        values.put("draft", text);
        values.put("draftMarks", marks);
        synchronized (DatabaseLocks.lock) {
            db().insertWithOnConflict(DRAFT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static void updateGroupDraft(String groupId, String text, String marks) {
        saveDraft(null, groupId, null, text, marks);
    }

    /** The draft as {text, marks}; both "" when there is none. */
    public static String[] loadDraft(String groupId) {
        String[] draft = {"", ""};
        if (TextUtils.isEmpty(groupId)) {
            return draft;
        }
        try (Cursor c = db().query(DRAFT, new String[]{"draft", "draftMarks"}, "groupId=?",
                new String[]{groupId}, null, null, null)) {
            if (c.moveToFirst()) {
                draft[0] = c.isNull(0) ? "" : c.getString(0);
                draft[1] = c.isNull(1) ? "" : c.getString(1);
            }
        }
        return draft;
    }

    public static String getDraft(Context context, String groupId, String publicId) {
        return loadDraft(groupId)[0];
    }

    public static String getDraftMarkBlocks(String groupId) {
        return loadDraft(groupId)[1];
    }

    /**
     * Removes a cached message of the chat.
     */
    public void deleteMessage(String groupId, String msgId) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        MsgCacheItem.delete(groupId, item);
    }

    public void deleteByMsgId(String groupId, String msgId) {
        deleteMessage(groupId, msgId);
    }
}
