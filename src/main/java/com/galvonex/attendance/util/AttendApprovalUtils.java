package com.galvonex.attendance.util;

import app.prefs.AppPrefs;

/**
 * Whether an outside clock-in goes to approval by itself.
 */
public final class AttendApprovalUtils {

    private static final String KEY_AUTO_APPROVAL_CLOSED = "attend_auto_approval_closed";

    private AttendApprovalUtils() {
    }

    public static boolean isAutoApprovalClosed() {
        return AppPrefs.getInstance().getBool(KEY_AUTO_APPROVAL_CLOSED, false);
    }

}
