package app.util2;

/**
 * The name some callers use for {@link StringUtils}.
 */
public class StringUtil extends StringUtils {
}
