package app.util2;

/**
 * Where a link handed to SchemeRouter.handleScheme comes from; DEFAULT is a link with no
 * handler or callback of its own (SchemeOptions.DEFAULT).
 */
public final class SchemeOrigin {

    public static final SchemeOptions DEFAULT = SchemeOptions.DEFAULT;

    private SchemeOrigin() {
    }
}
