/*
 * Converts AMap POI items into YZJLocation objects on the caller's thread, and turns a coordinate
 * into a YZJLocation in the background. queryAddress starts a worker thread that calls
 * reverseGeocode. That method asks GeocodeSearch for the address, fills a location through
 * AmapLocationConverter, and the worker posts the result back to the main looper for the Callback.
 * Both paths stamp the location with the current time.
 */
package app.checkin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.galvonex.location.data.YZJLocation;

import java.io.IOException;

import location.convert.AmapLocationConverter;

/**
 * Turns map places into app locations, and finds the place at a point (AMap's reverse
 * geocoding).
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
        // Without a coordinate the location comes from the no-argument constructor, so only the
        // text fields below are set.
        LatLonPoint point = poiItem.getLatLonPoint();
        YZJLocation location = point != null
                ? new YZJLocation(point.getLatitude(), point.getLongitude()) : new YZJLocation();
        location.setFeatureName(poiItem.getTitle());
        location.setAddress(poiItem.getSnippet());
        location.setProvince(poiItem.getProvinceName());
        location.setCity(poiItem.getCityName());
        // The POI's area name fills the district field.
        location.setDistrict(poiItem.getAdName());
        // The time is when the conversion ran, not when the place was recorded.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Looks up the place nearest to {@code latLng}, within {@code radius} metres, off the main
     * thread and answers on it.
     */
    public static void queryAddress(Context context, int radius, final LatLng latLng, final Callback callback) {
        // The worker keeps only the application context, so it never holds the caller's own
        // context while the lookup runs.
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking network lookup, which is why it runs on the worker thread and
                // not on the main thread.
                final YZJLocation location = reverseGeocode(appContext, latLng, radius);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback gets back the same latLng it asked about, so a caller with
                        // several lookups in flight can match each answer to its point.
                        callback.onResult(location, latLng);
                    }
                });
            }
        }, "poi-reverse-geocode").start();
    }

    private static YZJLocation reverseGeocode(Context context, LatLng latLng, int radius) {
        RegeocodeAddress address;
        try {
            address = new GeocodeSearch(context).getFromLocation(
                    new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), radius, GeocodeSearch.AMAP));
        } catch (IOException e) {
            // A failed search gives null, the same as finding no address, so the callback cannot
            // tell the two apart.
            return null;
        }
        if (address == null) {
            return null;
        }
        // The location starts at the queried coordinates, and the address fields are then applied
        // onto it.
        YZJLocation location = AmapLocationConverter.applyAddress(address, new YZJLocation(latLng.latitude, latLng.longitude));
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
