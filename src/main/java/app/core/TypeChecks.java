/*
 * Classifies message and id values. It holds a static set of special key names, a whitelist of
 * supported integer types, and prefix checks for ids. isRobotId delegates to isBbotId.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Description：类型定义
 */
public class TypeChecks {

    public static Set<String> specialKeys = new HashSet<>();

    static {
        specialKeys.add("quickExpr");
        specialKeys.add("replyCount");
        specialKeys.add("solitaire");//接龙
    }

    public static boolean isSupportedType(int type) {
        // Accepts 0 to 10, 13 to 17, 19 and 21 to 25; 11, 12, 18, 20, negatives and anything above
        // 25 return false.
        return type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5 || type == 6
                || type == 7 || type == 9 || type == 10 || type == 8 || type == 15 || type == 13 || type == 14
                || type == 16 || type == 17 || type == 19 || type == 21 || type == 22 || type == 23
                || type == 24 || type == 25;
    }

    public static boolean isXtId(String modeName) {
        // Only the all-upper and all-lower prefixes match, so "Xt-1" is rejected; null gives
        // false.
        return modeName != null && (modeName.startsWith("XT-") || modeName.startsWith("xt-"));
    }

    public static boolean isBbotId(String id) {
        // The prefix check is case-sensitive and an empty or null id gives false.
        return !TextUtils.isEmpty(id) && id.startsWith("BOT-");
    }

    /** Robots are the "BOT-" ids. */
    public static boolean isRobotId(String id) {
        return isBbotId(id);
    }
}
