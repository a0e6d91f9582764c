package icon;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;

/**
 * Addresses of app icons: a full URL as given, a server path under the base URL.
 */
public final class IconHelper {

    private IconHelper() {
    }

    /**
     * Null when there is no icon.
     */
    public static String getIconUrl(String icon) {
        if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(icon.trim())) {
            return null;
        }
        return UrlUtils.getFullUrl(icon.trim());
    }
}
