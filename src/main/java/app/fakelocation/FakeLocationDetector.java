package app.fakelocation;

import com.galvonex.location.data.YZJLocation;

/**
 * Tells how a location fix looks faked: 0 not faked, 1 from a mock provider.
 */
public final class FakeLocationDetector {

    public static final int TYPE_REAL = 0;
    public static final int TYPE_MOCK = 1;

    private FakeLocationDetector() {
    }

    public static int getFakeType(YZJLocation location) {
        return location != null && location.isMock() ? TYPE_MOCK : TYPE_REAL;
    }
}
