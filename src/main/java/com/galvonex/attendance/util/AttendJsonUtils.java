package com.galvonex.attendance.util;

import com.google.gson.Gson;

/**
 * The Gson the smart-attendance requests read and write with.
 */
public final class AttendJsonUtils {

    private static final Gson GSON = new Gson();

    private AttendJsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
