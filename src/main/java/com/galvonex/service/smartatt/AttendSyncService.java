package com.galvonex.service.smartatt;

import prefs.AttendPreferences;

/**
 * Background sync of the smart attendance; records when the home last refreshed.
 */
public final class AttendSyncService {

    private AttendSyncService() {
    }

    public static void recordRefreshTime(long time) {
        AttendPreferences.setLastRefreshTime(time);
    }
}
