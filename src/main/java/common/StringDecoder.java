package common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes percent-encoded text (as in a Content-Disposition file name) in a named charset.
 */
public class StringDecoder {

    /**
     * Null when the text is null, the charset unknown or the encoding broken.
     */
    public static String decode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }
}
