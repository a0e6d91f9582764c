package app.util2;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Null-safe string checks and small text formatting used across the app.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    public static String toNonNull(String s) {
        return s == null ? "" : s;
    }

    public static String nullToEmpty(String s) {
        return toNonNull(s);
    }

    /**
     * The text itself when it is non-empty, else null.
     */
    public static String nonEmpty(String s) {
        return isEmpty(s) ? null : s;
    }

    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isHttpUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * A "cloudhub://local" link needs its "func" query parameter, so one without a query is not
     * routed.
     */
    public static boolean isExcluded(String url) {
        if (isEmpty(url)) {
            return true;
        }
        Uri uri = Uri.parse(url);
        return "cloudhub".equals(uri.getScheme()) && "local".equals(uri.getHost())
                && TextUtils.isEmpty(uri.getQuery());
    }

    /**
     * Length in display columns: characters outside ASCII (Chinese and other wide text) count 2.
     */
    public static int getDisplayLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) > 0x7F ? 2 : 1;
        }
        return length;
    }

    /**
     * Bytes in B, KB, MB or GB: 1000 gives "1000B", 1536 gives "1.5KB".
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long byteCount) {
        double size = byteCount;
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return i == 0 ? String.format("%.0f%s", size, units[i]) : String.format("%.1f%s", size, units[i]);
    }

    /**
     * A size given as decimal text; text that is not a number gives "0B".
     */
    public static String formatFileSize(String byteCount) {
        long value;
        try {
            value = Long.parseLong(byteCount.trim());
        } catch (Exception e) {
            value = 0;
        }
        return formatFileSize(value);
    }
}
