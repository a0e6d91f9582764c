package com.galvonex.utils;

import android.content.Context;

/**
 * Start-up step of the office document support. Documents are shown by the in-app reader or by
 * outside office apps, neither of which needs preparing here, so there is nothing to do.
 */
public class OfficeAppChecker {

    public static void initialize(Context context) {
    }
}
