/*
 * Reads and writes accepted signs in the sign table of the database that DailyAttendDb.get picks
 * for the user tag.
 */
package com.galvonex.checkin.data.database;

import android.content.Context;

import java.util.List;

/**
 * The table of signs the server accepted.
 */
public class DASignHelper {

    private final DailyAttendDb db;

    public DASignHelper(Context context, String userTag) {
        db = DailyAttendDb.get(context, userTag);
    }

    public void insert(DASignData data) {
        // Storing the same id again replaces the old row.
        db.put(DailyAttendDb.TABLE_SIGN, data.id, data.time, data);
    }

    public List<DASignData> queryAll() {
        return db.all(DailyAttendDb.TABLE_SIGN, DASignData.class);
    }
}
