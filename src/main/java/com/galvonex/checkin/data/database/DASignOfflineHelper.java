/*
 * Keeps offline signs in the offline table of the database chosen by the user tag. insert stores a
 * record or replaces the one with the same id, queryAll returns all records ordered by time, and
 * delete removes a record by its id.
 */
package com.galvonex.checkin.data.database;

import android.content.Context;

import java.util.List;

/**
 * The table of offline signs, oldest first.
 */
public class DASignOfflineHelper {

    private final DailyAttendDb db;

    public DASignOfflineHelper(Context context, String userTag) {
        db = DailyAttendDb.get(context, userTag);
    }

    public void insert(DASignOfflineData data) {
        db.put(DailyAttendDb.TABLE_OFFLINE, data.id, data.time, data);
    }

    public List<DASignOfflineData> queryAll() {
        return db.all(DailyAttendDb.TABLE_OFFLINE, DASignOfflineData.class);
    }

    public boolean delete(DASignOfflineData data) {
        // True only when a row with that id existed and was removed.
        return db.remove(DailyAttendDb.TABLE_OFFLINE, data.id);
    }

    public boolean delelteItem(DASignOfflineData data) {
        // Same as delete.
        return delete(data);
    }
}
