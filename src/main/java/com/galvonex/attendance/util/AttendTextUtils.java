package com.galvonex.attendance.util;

public final class AttendTextUtils {

    private AttendTextUtils() {
    }

    /** "HH:mm" of a time in milliseconds. */
    public static String formatTime(long timeMillis) {
        return AttendTimeUtil.formatTime(timeMillis);
    }
}
