package codec;

import android.text.TextUtils;

import config.AppConfig;

/**
 * Conversions of the ids the app stores.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The plain user id of one stored with the wbUserId suffix ("u1_ext" gives "u1").
     */
    public static String convertUserId(String userId) {
        if (!TextUtils.isEmpty(userId) && userId.endsWith(AppConfig.WB_USER_ID_SUFFIX)) {
            return userId.substring(0, userId.length() - AppConfig.WB_USER_ID_SUFFIX.length());
        }
        return userId;
    }
}
