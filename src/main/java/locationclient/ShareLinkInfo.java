/*
 * AMap-typed client: each platform fix is copied into an AMapLocation, converted by
 * AmapLocationConverter, and given the reverse-lookup address when asked.
 */
package locationclient;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.galvonex.location.data.YZJLocation;

import location.convert.AmapLocationConverter;

/**
 * The AMap location client (type 1).
 */
public class ShareLinkInfo extends LocationClient {

    private static final ShareLinkInfo INSTANCE = new ShareLinkInfo();

    private ShareLinkInfo() {
        super(1, "amap");
    }

    public static ShareLinkInfo getInstance() {
        return INSTANCE;
    }

    @Override
    protected YZJLocation convert(Location fix, boolean withAddress) {
        AMapLocation amapLocation = new AMapLocation(fix.getProvider());
        amapLocation.set(fix);
        YZJLocation location = AmapLocationConverter.toYZJLocation(amapLocation, withAddress);
        // The address is applied after conversion, and the lookup result handed over may be null.
        if (withAddress) {
            // AMap names the place of the fix.
            AmapLocationConverter.applyAddress(placeAt(fix), location);
        }
        return location;
    }

    @Override
    protected int errorCode(boolean noPermission) {
        // A missing permission maps to 12 and no usable provider to 13.
        return noPermission ? 12 : 13;
    }

    @Override
    protected String errorMessage(int code) {
        return AmapLocationConverter.getErrorMessage(code);
    }
}
