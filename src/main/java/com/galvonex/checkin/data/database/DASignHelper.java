package com.galvonex.checkin.data.database;

import android.content.Context;

/**
 * The table of signs the server accepted.
 */
public class DASignHelper {

    private final DailyAttendDb db;

    public DASignHelper(Context context, String userTag) {
        db = DailyAttendDb.get(context, userTag);
    }

    public void insert(DASignData data) {
        db.put(DailyAttendDb.TABLE_SIGN, data.id, data.time, data);
    }
}
