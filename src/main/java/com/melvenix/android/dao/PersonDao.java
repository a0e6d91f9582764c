/*
 * Reads and writes PersonDetail rows in the user's database directly through SQLiteDatabase.
 * toValues and fromCursor map between an object and a row, query and first run a selection ordered
 * by _id, and the public lookups layer id-matching rules on top of first(). Writes take
 * DatabaseLocks.lock and reads do not. Many public methods only forward to save, getPersonById,
 * getPersonDetail or getPersonsByIds.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.ExtConstants;
import database.AppDatabase;

/**
 * The persons table (PersonCacheItem). A colleague is found by person id, user id (wbUserId) or
 * oid; an external contact's person id is its user id plus "_ext".
 */
public class PersonDao {

    /**
     * Both definitions get the same columns and unique personId; only PERSON_TABLE's name matches
     * TABLE, which every query and write here uses.
     */
    public static final TableDefinition PERSON_TABLE = columns(new SQLiteTable("PersonCacheItem"));
    public static final TableDefinition SECRET_PERSON_TABLE = columns(new SQLiteTable("SecretPersonCacheItem"));

    private static final String TABLE = "PersonCacheItem";
    private static final PersonDao INSTANCE = new PersonDao();

    public static PersonDao getInstance() {
        return INSTANCE;
    }

    private static SQLiteTable columns(SQLiteTable table) {
        String[] text = {"personId", "wbUserId", "name", "pinyin", "defaultPhone", "department", "jobTitle",
                "photoId", "photoUrl", "clientId", "menu", "note", "i18nNames", "activeTime", "oid", "eid",
                "friendRemarks", "lastUseTime", "remindRegisterTime", "remark_name", "remark_companyname",
                "remark", "company", "sortLetter", "sortLetterSort"};
        String[] ints = {"hasOpened", "status", "subscribe", "share", "extstatus", "fold", "manager", "reply",
                "canUnsubscribe", "greeted", "gender"};
        for (String name : text) {
            table.addColumn(name, Column.DataType.TEXT);
        }
        for (String name : ints) {
            table.addColumn(name, Column.DataType.INTEGER);
        }
        // The unique key on personId is what lets save() replace an existing row instead of adding
        // a second one.
        return table.addUnique("personId");
    }

    private static SQLiteDatabase db() {
        return AppDatabase.getInstance().getWritableDatabase();
    }

    private static ContentValues toValues(PersonDetail p) {
        ContentValues v = new ContentValues();
        v.put("personId", p.id);
        v.put("wbUserId", p.wbUserId);
        v.put("name", p.name);
        v.put("pinyin", p.pinyin);
        v.put("defaultPhone", p.defaultPhone);
        v.put("department", p.department);
        v.put("jobTitle", p.jobTitle);
        v.put("photoId", p.photoId);
        v.put("photoUrl", p.photoUrl);
        v.put("clientId", p.clientId);
        v.put("menu", p.menuStr);
        v.put("note", p.note);
        v.put("i18nNames", p.i18nNames);
        v.put("activeTime", p.activeTime);
        v.put("oid", p.oid);
        v.put("eid", p.eid);
        v.put("friendRemarks", p.friendRemarks);
        v.put("lastUseTime", p.lastUseTime);
        v.put("remindRegisterTime", p.remindRegisterTime);
        v.put("remark_name", p.remark_name);
        v.put("remark_companyname", p.remark_companyname);
        v.put("remark", p.remark);
        v.put("company", p.company);
        // sortLetter is the upper-cased first pinyin letter, or "#" when pinyin is empty or starts
        // with anything else; sortLetterSort maps "#" to "Z#" so those rows sort after "Z". For
        // example, pinyin "zhang" gives "Z" and "Z", and "3d" gives "#" and "Z#".
        String letter = "#";
        if (!TextUtils.isEmpty(p.pinyin)) {
            String first = p.pinyin.substring(0, 1).toUpperCase();
            if (first.matches("[A-Z]")) {
                letter = first;
            }
        }
        v.put("sortLetter", letter);
        v.put("sortLetterSort", "#".equals(letter) ? "Z#" : letter);
        v.put("hasOpened", p.hasOpened);
        v.put("status", p.status);
        v.put("subscribe", p.subscribe);
        v.put("share", p.share);
        v.put("extstatus", p.extstatus);
        v.put("fold", p.fold);
        v.put("manager", p.manager);
        v.put("reply", p.reply);
        v.put("canUnsubscribe", p.canUnsubscribe);
        v.put("greeted", p.greeted);
        v.put("gender", p.gender);
        return v;
    }

    /**
     * getColumnIndexOrThrow throws when a column is missing, so the cursor must cover every column
     * read; query() passes a null projection for that. sortLetterSort is written but not read
     * back.
     */
    private static PersonDetail fromCursor(Cursor c) {
        PersonDetail p = new PersonDetail();
        p.id = c.getString(c.getColumnIndexOrThrow("personId"));
        p.wbUserId = c.getString(c.getColumnIndexOrThrow("wbUserId"));
        p.name = c.getString(c.getColumnIndexOrThrow("name"));
        p.pinyin = c.getString(c.getColumnIndexOrThrow("pinyin"));
        p.defaultPhone = c.getString(c.getColumnIndexOrThrow("defaultPhone"));
        p.department = c.getString(c.getColumnIndexOrThrow("department"));
        p.jobTitle = c.getString(c.getColumnIndexOrThrow("jobTitle"));
        p.photoId = c.getString(c.getColumnIndexOrThrow("photoId"));
        p.photoUrl = c.getString(c.getColumnIndexOrThrow("photoUrl"));
        p.clientId = c.getString(c.getColumnIndexOrThrow("clientId"));
        p.menuStr = c.getString(c.getColumnIndexOrThrow("menu"));
        p.note = c.getString(c.getColumnIndexOrThrow("note"));
        p.i18nNames = c.getString(c.getColumnIndexOrThrow("i18nNames"));
        p.activeTime = c.getString(c.getColumnIndexOrThrow("activeTime"));
        p.oid = c.getString(c.getColumnIndexOrThrow("oid"));
        p.eid = c.getString(c.getColumnIndexOrThrow("eid"));
        p.friendRemarks = c.getString(c.getColumnIndexOrThrow("friendRemarks"));
        p.lastUseTime = c.getString(c.getColumnIndexOrThrow("lastUseTime"));
        p.remindRegisterTime = c.getString(c.getColumnIndexOrThrow("remindRegisterTime"));
        p.remark_name = c.getString(c.getColumnIndexOrThrow("remark_name"));
        p.remark_companyname = c.getString(c.getColumnIndexOrThrow("remark_companyname"));
        p.remark = c.getString(c.getColumnIndexOrThrow("remark"));
        p.company = c.getString(c.getColumnIndexOrThrow("company"));
        p.sortLetter = c.getString(c.getColumnIndexOrThrow("sortLetter"));
        p.hasOpened = c.getInt(c.getColumnIndexOrThrow("hasOpened"));
        p.status = c.getInt(c.getColumnIndexOrThrow("status"));
        p.subscribe = c.getInt(c.getColumnIndexOrThrow("subscribe"));
        p.share = c.getInt(c.getColumnIndexOrThrow("share"));
        p.extstatus = c.getInt(c.getColumnIndexOrThrow("extstatus"));
        p.fold = c.getInt(c.getColumnIndexOrThrow("fold"));
        p.manager = c.getInt(c.getColumnIndexOrThrow("manager"));
        p.reply = c.getInt(c.getColumnIndexOrThrow("reply"));
        p.canUnsubscribe = c.getInt(c.getColumnIndexOrThrow("canUnsubscribe"));
        p.greeted = c.getInt(c.getColumnIndexOrThrow("greeted"));
        p.gender = c.getInt(c.getColumnIndexOrThrow("gender"));
        return p;
    }

    private static List<PersonDetail> query(String selection, String[] args) {
        List<PersonDetail> list = new ArrayList<>();
        // A null projection selects all columns, and ordering by _id makes first() return the
        // matching row with the lowest _id.
        try (Cursor c = db().query(TABLE, null, selection, args, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        }
        return list;
    }

    private static PersonDetail first(String selection, String... args) {
        List<PersonDetail> list = query(selection, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Inserts the person or replaces the row with the same person id. */
    public void save(PersonDetail person) {
        // A null person or an empty id is dropped without a write, since personId is the unique
        // key.
        if (person == null || TextUtils.isEmpty(person.id)) {
            return;
        }
        synchronized (DatabaseLocks.lock) {
            db().insertWithOnConflict(TABLE, null, toValues(person), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void savePerson(PersonDetail person, boolean notifyChange) {
        save(person);
    }

    public void savePersonDetail(PersonDetail person) {
        save(person);
    }

    public void updatePerson(PersonDetail person) {
        save(person);
    }

    /** Records when the user last contacted the person. */
    public void saveRecentContactTime(String personId, String time) {
        ContentValues values = new ContentValues();
        values.put("lastUseTime", time);
        synchronized (DatabaseLocks.lock) {
            // Only updates an existing row: an unknown personId changes nothing and creates no
            // row.
            db().update(TABLE, values, "personId=?", new String[]{personId});
        }
    }

    /** Any cached person whose person id, user id or oid is the id. */
    public PersonDetail getPersonById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // personId is tried first, so an exact id beats a user id or oid match on another row;
        // among several fallback matches, the lowest _id wins.
        PersonDetail person = first("personId=?", id);
        return person != null ? person : first("wbUserId=? OR oid=?", id, id);
    }

    public PersonDetail findById(String id) {
        return getPersonById(id);
    }

    public PersonDetail getPersonByPId(String personId) {
        return getPersonById(personId);
    }

    public PersonDetail getPersonDetail(String id) {
        return getPersonById(id);
    }

    /** The external contact (ext true) or the colleague with this id. */
    public PersonDetail getPersonDetail(String id, boolean ext) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (ext) {
            // External lookups add the suffix when it is missing, so an id with and without the
            // suffix finds the same row.
            return first("personId=?", id.endsWith(ExtConstants.suffix) ? id : id + ExtConstants.suffix);
        }
        PersonDetail person = first("personId=?", id);
        // The user-id fallback skips rows whose personId matches the suffix pattern, so a
        // colleague lookup does not return the external entry for that user.
        return person != null ? person
                : first("wbUserId=? AND personId NOT LIKE ?", id, "%" + ExtConstants.suffix);
    }

    public PersonDetail queryPerson(String id, boolean ext) {
        return getPersonDetail(id, ext);
    }

    public PersonDetail queryPersonDetail(String id, boolean ext) {
        return getPersonDetail(id, ext);
    }

    /** The cached persons for the ids, in the ids' order; unknown ids are skipped. */
    public List<PersonDetail> getPersonsByIds(List<String> ids, boolean ext) {
        // Each id costs one or two queries. A null list gives an empty result, and unknown ids
        // leave no gap, so positions in the result need not match positions in ids.
        List<PersonDetail> persons = new ArrayList<>();
        if (ids == null) {
            return persons;
        }
        for (String id : ids) {
            PersonDetail person = getPersonDetail(id, ext);
            if (person != null) {
                persons.add(person);
            }
        }
        return persons;
    }

    public List<PersonDetail> queryPersonsByIds(List<String> ids, boolean ext) {
        return getPersonsByIds(ids, ext);
    }

    /**
     * The cached persons for the user ids; persons who have left the company are included only
     * with includeLeft.
     */
    public List<PersonDetail> queryPersons(List<String> userIds, boolean ext, boolean includeLeft) {
        List<PersonDetail> persons = new ArrayList<>();
        for (PersonDetail person : getPersonsByIds(userIds, ext)) {
            // A hasOpened value below 0 is what marks a person as left here; such persons pass
            // only when includeLeft is true.
            if (includeLeft || person.hasOpened >= 0) {
                persons.add(person);
            }
        }
        return persons;
    }

    /** Person id to name for the group's participants that are cached. */
    public HashMap<String, String> getPersonNames(Group group) {
        HashMap<String, String> names = new HashMap<>();
        if (group == null || group.paticipantIds == null) {
            return names;
        }
        // Duplicate ids collapse into one map entry, ids with no cached person are left out, and a
        // person with a null name is stored with a null value.
        for (String id : group.paticipantIds) {
            PersonDetail person = getPersonById(id);
            if (person != null) {
                names.put(id, person.name);
            }
        }
        return names;
    }
}
