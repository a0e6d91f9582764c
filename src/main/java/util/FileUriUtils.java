/*
 * Holds one compiled, case-insensitive pattern that matches http or https addresses in text; the
 * class cannot be instantiated.
 */
package util;

import java.util.regex.Pattern;

/**
 * Finds web addresses in text.
 */
public final class FileUriUtils {

    public static final Pattern URL_PATTERN = Pattern.compile("(https?://)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+",
            Pattern.CASE_INSENSITIVE);

    private FileUriUtils() {
    }
}
