package collect;

/**
 * Collection of locations for check-in; its callers implement {@link Callback}.
 */
public final class LocationCollector {

    private LocationCollector() {
    }

    /** Marks a receiver of collected locations. */
    public interface Callback {
    }
}
