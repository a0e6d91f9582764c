package fileutil;

/**
 * String helpers of the file screens.
 */
public class FileStringUtils {

    /**
     * The text without the trailing separator: "A、B、" gives "A、B". Text that does not end with
     * it, or a null separator, is returned as is.
     */
    public static String trimSeparator(CharSequence text, String separator) {
        String s = text == null ? "" : text.toString();
        if (separator != null && !separator.isEmpty() && s.endsWith(separator)) {
            return s.substring(0, s.length() - separator.length());
        }
        return s;
    }
}
