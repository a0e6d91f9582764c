package bm;

import com.galvonex.utils.BadgeHelper;

import app.core.AppGlobals;

/**
 * The launcher icon's count, for callers without a context at hand.
 */
public final class BadgeManager {

    private BadgeManager() {
    }

    public static void setCount(long count) {
        BadgeHelper.update(AppGlobals.getApplication(), (int) Math.min(count, Integer.MAX_VALUE));
    }
}
