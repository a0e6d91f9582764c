/*
 * Baidu-typed client: each platform fix is copied into a BDLocation, given address fields from the
 * reverse lookup when asked, and converted by BaiduLocationConverter.
 */
package locationclient;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.services.geocoder.RegeocodeAddress;

import com.baidu.location.BDLocation;
import com.galvonex.location.data.YZJLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import location.convert.BaiduLocationConverter;

/**
 * The default location client (type 2, Baidu).
 */
public class LocationClientFactory extends LocationClient {

    private static final LocationClientFactory INSTANCE = new LocationClientFactory();

    private LocationClientFactory() {
        super(2, "baidu");
    }

    public static LocationClientFactory getInstance() {
        return INSTANCE;
    }

    @Override
    protected YZJLocation convert(Location fix, boolean withAddress) {
        BDLocation bd = new BDLocation();
        bd.setLatitude(fix.getLatitude());
        bd.setLongitude(fix.getLongitude());
        bd.setAltitude(fix.getAltitude());
        bd.setDirection(fix.getBearing());
        bd.setRadius(fix.getAccuracy());
        // The type code is chosen by the fix's provider: a GPS fix gets 61, any other gets 161.
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 61 : 161);
        // The fix time in milliseconds is formatted to seconds in the device's default time zone.
        bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(fix.getTime())));
        // No lookup is made when the address is not wanted, and a failed or empty lookup leaves
        // the address fields unset.
        RegeocodeAddress place = withAddress ? placeAt(fix) : null;
        if (place != null) {
            // Baidu names the place of the fix.
            bd.setProvince(place.getProvince());
            bd.setCity(place.getCity());
            bd.setDistrict(place.getDistrict());
            bd.setBuildingName(place.getBuilding());
            bd.setAddrStr(place.getFormatAddress());
        }
        return BaiduLocationConverter.toYZJLocation(bd, withAddress);
    }

    @Override
    protected int errorCode(boolean noPermission) {
        // A missing permission maps to 167 and no usable provider to 62; either code is then
        // passed to errorMessage.
        return noPermission ? 167 : 62;
    }

    @Override
    protected String errorMessage(int code) {
        return BaiduLocationConverter.getErrorMessage(code);
    }
}
