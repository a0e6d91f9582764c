package com.galvonex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util2.DensityUtil;

/**
 * Screen size, and the date-time format that times shown on screen and sent with messages use.
 */
public final class ScreenUtils {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DensityUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }

    /**
     * A new "yyyy-MM-dd HH:mm:ss" format (SimpleDateFormat is not thread-safe, so one per call).
     */
    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
    }

    /**
     * A time given as epoch milliseconds becomes "yyyy-MM-dd HH:mm:ss"; anything else comes back
     * trimmed, and null stays null.
     */
    public static String normalize(String time) {
        if (time == null) {
            return null;
        }
        String trimmed = time.trim();
        if (!TextUtils.isEmpty(trimmed) && TextUtils.isDigitsOnly(trimmed) && trimmed.length() >= 10
                && trimmed.length() <= 13) {
            long millis = Long.parseLong(trimmed);
            if (trimmed.length() == 10) {
                millis *= 1000L;
            }
            return getDateTimeFormat().format(new Date(millis));
        }
        return trimmed;
    }
}
