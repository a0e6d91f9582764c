package bt;

/**
 * Rides on a Retrofit call (its @Tag) to say how its failure is handled: the default tag lets the
 * app tell the user, the clean tag keeps the failure silent.
 */
public final class RequestTag {

    private static final RequestTag DEFAULT = new RequestTag(true);
    private static final RequestTag CLEAN = new RequestTag(false);

    private final boolean reportFailure;

    private RequestTag(boolean reportFailure) {
        this.reportFailure = reportFailure;
    }

    public static RequestTag defaultTag() {
        return DEFAULT;
    }

    public static RequestTag cleanTag() {
        return CLEAN;
    }

    @Override
    public String toString() {
        return reportFailure ? "default" : "clean";
    }
}
