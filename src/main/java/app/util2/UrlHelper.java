package app.util2;

import com.melvenix.android.util.UrlUtils;

/**
 * Resolves a server path to a full URL under the base URL; full URLs stay as they are.
 */
public class UrlHelper {

    public static String resolveUrl(String url) {
        return UrlUtils.getFullUrl(url);
    }
}
