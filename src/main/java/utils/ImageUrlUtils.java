package utils;

import com.melvenix.android.util.UrlUtils;

/**
 * Image addresses: a path the server gives is made a full URL under the base URL.
 */
public class ImageUrlUtils {

    public static String getFullUrl(String url) {
        return UrlUtils.getFullUrl(url);
    }
}
