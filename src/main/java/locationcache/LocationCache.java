package locationcache;

import com.galvonex.location.data.YZJLocation;

import location.convert.LocationValidator;

/**
 * Keeps the last fix the location clients delivered, and the last one that was valid.
 */
public class LocationCache {

    private volatile YZJLocation latest;
    private volatile YZJLocation cached;

    public void put(YZJLocation location) {
        latest = location;
        if (LocationValidator.isValid(location)) {
            cached = location;
        }
    }

    /** The last valid fix, or null. */
    public YZJLocation getCachedLocation() {
        return cached;
    }

    /** The last fix delivered, valid or not. */
    public YZJLocation getLatestLocation() {
        return latest;
    }
}
