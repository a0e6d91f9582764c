package com.galvonex.checkin.data.database;

import android.content.Context;

/**
 * The table of the user's sign points.
 */
public class DASignPointHelper {

    private final DailyAttendDb db;

    public DASignPointHelper(Context context) {
        db = DailyAttendDb.get(context, "");
    }
}
