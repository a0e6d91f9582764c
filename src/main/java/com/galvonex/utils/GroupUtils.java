package com.galvonex.utils;

import android.text.TextUtils;

import app.core.ExtConstants;

/**
 * Ids of people and groups outside the company end with {@link ExtConstants#suffix}.
 */
public class GroupUtils {

    public static boolean isExternal(String id) {
        return !TextUtils.isEmpty(id) && id.endsWith(ExtConstants.suffix);
    }

    public static boolean isExtId(String id) {
        return isExternal(id);
    }
}
