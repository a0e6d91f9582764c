package com.dornemex.eas.eclite.cache;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dao.DatabaseLocks;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import database.AppDatabase;
import store.LocalUserStore;

/**
 * The app's entry to its local cache: sessions, messages and persons in the user's database, and
 * a few per-user settings (company switches, earpiece mode, the camera photo being taken).
 */
public class Cache {

    public static Group loadGroup(String groupId) {
        return GroupCacheItem.loadGroup(groupId);
    }

    public static Group getGroup(String groupId) {
        return loadGroup(groupId);
    }

    public static Group getGroupById(String groupId) {
        return loadGroup(groupId);
    }

    /** The one-to-one session, or a public account's session, whose participant is the person. */
    public static Group getGroupByPersonId(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return null;
        }
        for (Group group : XTMessageDataHelper.getRecentGroups(true, 0, null, false)) {
            if (group.groupType != 2 && group.paticipantIds != null && group.paticipantIds.contains(personId)) {
                return group;
            }
        }
        return null;
    }

    /** The cached persons of the group's participants. */
    public static List<PersonDetail> getGroupMembers(String groupId) {
        return XTMessageDataHelper.getGroupParticipants(groupId);
    }

    /** When the session list of the account was last brought up to date, "" if never. */
    public static String getGroupUpdateTime(String accountId) {
        return LocalUserStore.getInstance().getString("group_update_time_" + accountId);
    }

    public static PersonDetail getPersonDetail(String personId) {
        return PersonDao.getInstance().getPersonDetail(personId);
    }

    public static void savePersonDetail(PersonDetail person) {
        PersonDao.getInstance().save(person);
    }

    public static void updatePersonDetail(PersonDetail person) {
        PersonDao.getInstance().save(person);
    }

    /** Caches one message of the group (a new one, or a newer copy of a cached one). */
    public static void insertMsg(String groupId, RecMessageItem item, boolean notifyChange, String from) {
        synchronized (DatabaseLocks.lock) {
            MsgCacheItem.save(db(), groupId, item);
        }
    }

    /** Stores a changed message (e.g. its play state) under its group, the cache key. */
    public static void saveMessage(String cacheKey, RecMessageItem item, String from) {
        insertMsg(TextUtils.isEmpty(item.groupId) ? cacheKey : item.groupId, item, false, from);
    }

    public static void deleteMsg(String groupId, RecMessageItem item) {
        MsgCacheItem.delete(groupId, item);
    }

    /** Caches a page of fetched messages in one transaction. */
    public static void saveMsgList(String groupId, String flag, String lastMsgId, List<RecMessageItem> list, String from) {
        if (list == null || list.isEmpty()) {
            return;
        }
        synchronized (DatabaseLocks.lock) {
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                for (RecMessageItem item : list) {
                    MsgCacheItem.save(db, TextUtils.isEmpty(item.groupId) ? groupId : item.groupId, item);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Makes the message the last one of its session (the public account's when publicId is set),
     * unless the session already shows a newer one.
     */
    public static void updateNewMsg(String publicId, String groupId, RecMessageItem item) {
        if (item == null) {
            return;
        }
        String table = TextUtils.isEmpty(publicId) ? GroupCacheItem.DUMY.getStoreName()
                : PublicGroupCacheItem.DUMY.getStoreName();
        synchronized (DatabaseLocks.lock) {
            Group group = GroupCacheItem.query(table, groupId);
            if (group == null) {
                return;
            }
            String newTime = item.sendTime == null ? "" : item.sendTime;
            if (group.lastMsgSendTime != null && group.lastMsgSendTime.compareTo(newTime) > 0) {
                return;
            }
            group.lastMsg = item;
            group.lastMsgId = item.msgId;
            group.lastMsgSendTime = item.sendTime;
            GroupCacheItem.save(table, group);
        }
    }

    public static boolean isAllowJoin() {
        return LocalUserStore.getInstance().getBoolean("company_allow_join", false);
    }

    public static void setAllowJoin(boolean allow) {
        LocalUserStore.getInstance().putBoolean("company_allow_join", allow);
    }

    public static boolean isAllowInvited() {
        return LocalUserStore.getInstance().getBoolean("company_allow_invited", false);
    }

    public static void setAllowInvited(boolean allow) {
        LocalUserStore.getInstance().putBoolean("company_allow_invited", allow);
    }

    public static boolean isShowMemberCount() {
        return LocalUserStore.getInstance().getBoolean("company_show_member_count", false);
    }

    public static void setShowMemberCount(boolean show) {
        LocalUserStore.getInstance().putBoolean("company_show_member_count", show);
    }

    /** Whether voice messages play through the earpiece rather than the speaker. */
    public static boolean isEarpieceMode() {
        return LocalUserStore.getInstance().getBoolean("earpiece_mode", false);
    }

    /** A new, unique file name for a picture. */
    public static String newImageFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /** Remembers the file name of the photo the camera is about to take. */
    public static void setLastPhotoName(String name) {
        LocalUserStore.getInstance().putString("last_photo_name", name);
    }

    public static String getCameraFileName() {
        return LocalUserStore.getInstance().getString("last_photo_name");
    }

    /** The photo last taken with the camera, as named by setLastPhotoName. */
    public static String getLastPhotoPath() {
        return getCameraFileName();
    }

    private static SQLiteDatabase db() {
        return AppDatabase.getInstance().getWritableDatabase();
    }
}
