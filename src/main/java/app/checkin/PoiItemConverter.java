package app.checkin;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.galvonex.location.data.YZJLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns map places into app locations, and finds the place at a point (reverse geocoding with
 * the platform geocoder).
 */
public final class PoiItemConverter {

    public interface Callback {
        /**
         * {@code location} is null when nothing was found at {@code latLng}.
         */
        void onResult(YZJLocation location, LatLng latLng);
    }

    private PoiItemConverter() {
    }

    public static YZJLocation toLocation(PoiItem poiItem) {
        if (poiItem == null) {
            return null;
        }
        LatLonPoint point = poiItem.getLatLonPoint();
        YZJLocation location = point != null
                ? new YZJLocation(point.getLatitude(), point.getLongitude()) : new YZJLocation();
        location.setFeatureName(poiItem.getTitle());
        location.setAddress(poiItem.getSnippet());
        location.setProvince(poiItem.getProvinceName());
        location.setCity(poiItem.getCityName());
        location.setDistrict(poiItem.getAdName());
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Looks up the address at {@code latLng} off the main thread and answers on it. The platform
     * geocoder finds the nearest address, so {@code radius} (metres) only bounds what the caller
     * expects.
     */
    public static void queryAddress(Context context, int radius, final LatLng latLng, final Callback callback) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final YZJLocation location = reverseGeocode(appContext, latLng);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(location, latLng);
                    }
                });
            }
        }, "poi-reverse-geocode").start();
    }

    private static YZJLocation reverseGeocode(Context context, LatLng latLng) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        List<Address> addresses;
        try {
            addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(latLng.latitude, latLng.longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        YZJLocation location = new YZJLocation(latLng.latitude, latLng.longitude);
        location.setFeatureName(address.getFeatureName());
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(address.getAddressLine(i));
        }
        location.setAddress(line.toString());
        location.setProvince(address.getAdminArea());
        location.setCity(address.getLocality());
        location.setDistrict(address.getSubLocality());
        location.setStreet(address.getThoroughfare());
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
