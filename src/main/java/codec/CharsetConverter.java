package codec;

import java.io.UnsupportedEncodingException;

/**
 * Repairs text that was decoded with the wrong charset.
 */
public class CharsetConverter {

    /**
     * Re-reads the text's bytes in the first charset as text in the second.
     */
    public String convert(String text, String fromCharset, String toCharset) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        return new String(text.getBytes(fromCharset), toCharset);
    }

    /**
     * True when the text holds characters that only a wrong decoding produces: the replacement
     * character, C1 control characters or private-use characters.
     */
    public static boolean isGarbled(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uFFFD' || (c >= 0x80 && c <= 0x9F) || (c >= 0xE000 && c <= 0xF8FF)) {
                return true;
            }
        }
        return false;
    }
}
