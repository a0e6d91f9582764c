package location.convert;

import android.content.Context;
import android.provider.Settings;

import com.galvonex.location.data.YZJLocation;

/**
 * Decides whether a location fix can be used: real coordinates, and not from a mock provider
 * when the device allows mock locations.
 */
public final class LocationValidator {

    /** Location provider types, as LocationManager2 numbers them. */
    private static final int TYPE_AMAP = 1;
    private static final int TYPE_SYSTEM = 2;

    private static volatile boolean mockAllowed;

    private LocationValidator() {
    }

    /**
     * Reads whether the device lets apps supply mock locations; called once at start.
     */
    @SuppressWarnings("deprecation")
    public static void validate(Context context) {
        mockAllowed = "1".equals(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    public static boolean isValid(YZJLocation location) {
        if (location == null) {
            return false;
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        if (Double.isNaN(lat) || Double.isNaN(lng) || lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            return false;
        }
        if (lat == 0 && lng == 0) {
            return false;
        }
        return !(mockAllowed && location.isMock());
    }

    public static String typeName(int locType) {
        switch (locType) {
            case TYPE_AMAP:
                return "amap";
            case TYPE_SYSTEM:
                return "system";
            default:
                return "type " + locType;
        }
    }
}
