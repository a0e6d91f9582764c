package app.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and names as the company screens show them.
 */
public class EnterpriseUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Clock time "HH:mm".
     */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Start of the given day in millis, or 0 when the text does not match the pattern.
     */
    public static long parseDate(String text, String pattern) {
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * "yyyy.MM.dd - yyyy.MM.dd".
     */
    public static String formatDateRange(long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return format.format(new Date(start)) + " - " + format.format(new Date(end));
    }

    /**
     * The company name without surrounding spaces.
     */
    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }
}
