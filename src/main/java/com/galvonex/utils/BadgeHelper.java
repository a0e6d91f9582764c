package com.galvonex.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Shows a count on the app's launcher icon, through the badge broadcast launchers listen to.
 */
public final class BadgeHelper {

    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeHelper() {
    }

    /**
     * Sets the icon's count; 0 or less clears it.
     */
    public static void update(Context context, int count) {
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launcher != null && launcher.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }
}
