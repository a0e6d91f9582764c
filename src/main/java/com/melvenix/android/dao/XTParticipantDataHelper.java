/*
 * Maintains the ParticipantCacheItem table, one row per groupId and personId pair. bulkUpdate
 * replaces the member rows of a batch of groups inside one transaction, on a database the caller
 * passes in. Two static methods delete or look up rows by person IDs, building an IN clause from
 * MentionUtils.joinQuoted. getContentUri chooses between two providers' participant URIs through a
 * flag that is read on each call.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.SQLiteTable;
import com.melvenix.android.data.database.TableDefinition;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.utils.GroupUtils;

import java.util.ArrayList;
import java.util.List;

import database.AppDatabase;
import logging.Logger;
import app.util2.MentionUtils;

public class XTParticipantDataHelper extends AbstractDataHelper<PersonDetail> {
    /**
     * False by default, so getContentUri returns XTMelvenixProvider.participantUri unless this is
     * changed.
     */
    private boolean useMelvenixProvider = false;

    public XTParticipantDataHelper(Context context) {
        super(context);
    }


    @Override
    protected Uri getContentUri() {
        if (useMelvenixProvider)
            return MelvenixProvider.participantUri;
        return XTMelvenixProvider.participantUri;
    }

    /**
     * Takes effect on the next getContentUri call, since the flag is not cached anywhere else.
     */
    public void setUseMelvenixProvider(boolean useMelvenixProvider) {
        this.useMelvenixProvider = useMelvenixProvider;
    }

    /**
     * Starts its own transaction on the given db, so the caller must pass an open database. All
     * groups in the list commit or roll back together.
     */
    public void bulkUpdate(SQLiteDatabase db, List<Group> groups) {
        Logger.d("morgan", "XTParticipantDH, ->bulkUpdate");
        try {
            db.beginTransaction();
            try {
                for (Group group : groups) {
                    // A non-empty check on purpose: a group whose list is non-null but empty keeps
                    // its existing rows untouched. For example, a group with [] is skipped, one
                    // with null loses its rows, and one with [p1, p2] ends with exactly those two
                    // rows.
                    if (group.paticipantIds != null && group.paticipantIds.size() == 0) {
                        continue;
                    }
                    String id = group.groupId;
                    db.delete("ParticipantCacheItem", "groupId=?", new String[]{id});
                    // Reached after the delete, so a null list clears the group's rows and inserts
                    // nothing.
                    if (group.paticipantIds == null)
                        continue;
                    for (String pid : group.paticipantIds) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("groupId", id);
                        contentValues.put("personId", pid);
                        // In an external group, only external person IDs are stored; internal
                        // members are left out.
                        if (GroupUtils.isExternal(group.groupId)
                                && !GroupUtils.isExternal(pid)) {
                            Logger.i("ParticipantCacheItem", "Helper外部组参与人不插入内部人员");
                            continue;
                        }
                        db.insert("ParticipantCacheItem", null, contentValues);
                    }
                }
                // Reached only if no group threw. Any exception rolls back the deletes and inserts
                // of every group in this call.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            // Exceptions stop here and the method returns normally, so the caller gets no signal
            // that the rows were left unchanged.
            e.printStackTrace();
            Logger.error("yzj-im", "XTParticipantDataHelper bulkUpdate, db exception");
        }

        Logger.d("morgan", "XTParticipantDH, <-bulkUpdate");
    }

    @Override
    public PersonDetail query(String id) {
        return null;
    }

    @Override
    public int update(PersonDetail item) {
        return 0;
    }

    @Override
    public int delelteItem(PersonDetail id) {
        return 0;
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public void bulkInsert(List<PersonDetail> items) {
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    public final static class ParticipantColumns implements BaseColumns {
        /**
         * Declares the same table name and columns that the literal SQL in this class uses, so a
         * rename here needs those strings changed too.
         */
        public final static TableDefinition TABLE = new SQLiteTable("ParticipantCacheItem").addColumn("groupId", Column.DataType.TEXT).addColumn("personId", Column.DataType.TEXT);
    }

    /**
     * Does nothing for a null or empty list, or when joinQuoted yields an empty string. The
     * database comes from DatabaseLocks.getGroupDatabase for the given group.
     */
    public static void deleteByPersonIds(List<String> memberIds, String groupId){
        if (memberIds != null && !memberIds.isEmpty()) {
            String ids = MentionUtils.joinQuoted(memberIds);
            if(TextUtils.isEmpty(ids)){
                return;
            }
            // The output of joinQuoted is placed verbatim inside the parentheses, while groupId is
            // bound as the only selection argument.
            String statement = " personId in (" + ids + ")";

            String sql = "groupId=? and " + statement;
            SQLiteDatabase db = DatabaseLocks.getGroupDatabase(groupId, true);
            db.delete("ParticipantCacheItem", sql, new String[]{groupId});

        }
    }

    /**
     * Returns null, not an empty list, when the input is null or empty, when the joined IDs are
     * empty, or when no row matches. Otherwise it returns one entry per matching group thanks to
     * GROUP BY, skipping null groupIds. It queries AppDatabase.currentDatabase(), not a per-group
     * database.
     */
    public static List<String> queryGroupIdsByPersonIds(List<String> memberIds) {
        List<String> result = null;
        if (memberIds != null && !memberIds.isEmpty()) {
            String ids = MentionUtils.joinQuoted(memberIds);
            if(TextUtils.isEmpty(ids)){
                return  null;
            }

            String statement = " personId in (" + ids + ")"+" group by groupId";
            String sql ="SELECT groupId FROM ParticipantCacheItem WHERE "+statement;
            Logger.trace("XTParticipantDataHelper", "queryGroupIdByPersonIds-> "+sql);
            Cursor cursor = AppDatabase.currentDatabase().rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                result = new ArrayList<>();
                // Reads only column 0, the selected groupId, advancing until the cursor passes the
                // last row.
                while (!cursor.isAfterLast()) {
                    if(cursor.getString(0)!=null){
                        result.add(cursor.getString(0));
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();

        }
        return result;
    }

}
