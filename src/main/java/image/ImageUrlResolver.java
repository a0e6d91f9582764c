package image;

import android.text.TextUtils;

import java.net.URI;

/**
 * Makes the image addresses a page gives absolute, resolving relative ones against the page's
 * own URL.
 */
public class ImageUrlResolver {

    private static final ImageUrlResolver INSTANCE = new ImageUrlResolver();

    public static ImageUrlResolver getInstance() {
        return INSTANCE;
    }

    /**
     * The url itself when it is absolute or blank, or when there is no page URL to resolve it
     * against.
     */
    public String resolve(String url, String pageUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)) {
            return url;
        }
        try {
            URI uri = new URI(url.trim());
            if (uri.isAbsolute()) {
                return url;
            }
            return new URI(pageUrl).resolve(uri).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
