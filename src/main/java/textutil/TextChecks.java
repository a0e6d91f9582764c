package textutil;

/**
 * Text checks.
 */
public final class TextChecks {

    private TextChecks() {
    }

    /**
     * True for null or empty text; with ignoreSpaces also for text of spaces only.
     */
    public static boolean isBlank(CharSequence text, boolean ignoreSpaces) {
        if (text == null || text.length() == 0) {
            return true;
        }
        return ignoreSpaces && text.toString().trim().isEmpty();
    }
}
