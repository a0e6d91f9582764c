package com.galvonex.checkin.data.database;

import android.content.Context;

/**
 * The table of sign configurations kept for offline use.
 */
public class DSignConfigOfflineHelper {

    private final DailyAttendDb db;

    public DSignConfigOfflineHelper(Context context, String userTag) {
        db = DailyAttendDb.get(context, userTag);
    }
}
