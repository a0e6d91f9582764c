package gk;

/**
 * The display length of a text: a character outside ASCII (a Chinese one, say) counts two.
 */
public final class TextLengthUtils {

    private TextLengthUtils() {
    }

    public static int getLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
