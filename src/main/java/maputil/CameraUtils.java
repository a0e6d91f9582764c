/*
 * Builds map camera moves that centre a point at the fixed zoom of 17; the position overload makes
 * a LatLng and hands it to the LatLng one.
 */
package maputil;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.galvonex.location.data.YZJLocation;

/**
 * Map camera moves that centre a point at street zoom.
 */
public class CameraUtils {

    public static final float DEFAULT_ZOOM = 17f;

    public static CameraUpdate newCameraUpdate(LatLng latLng) {
        return CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM);
    }

    /**
     * Latitude and longitude go into the LatLng unchanged, and no coordinate conversion happens on
     * the way.
     */
    public static CameraUpdate toCameraUpdate(YZJLocation location) {
        return newCameraUpdate(new LatLng(location.getLatitude(), location.getLongitude()));
    }
}
