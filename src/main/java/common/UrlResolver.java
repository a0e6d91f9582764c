package common;

import com.melvenix.android.util.UrlUtils;

/**
 * Turns a server path into a full address under the app's base URL.
 */
public final class UrlResolver {

    private UrlResolver() {
    }

    public static String toFullUrl(String url) {
        return UrlUtils.getFullUrl(url);
    }
}
