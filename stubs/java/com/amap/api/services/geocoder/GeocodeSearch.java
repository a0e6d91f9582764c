// Stand-in for the AMap search SDK (needs AMap's servers): reverse geocoding names the place of
// the backend replacement's place list (PlaceServer) nearest to the point, within the radius.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.PlaceServer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public GeocodeSearch(Context context) {
    }

    /**
     * The address at the point, on the calling thread; null when no place lies within the radius.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("lat", String.valueOf(query.point.getLatitude()));
        params.put("lng", String.valueOf(query.point.getLongitude()));
        params.put("radius", String.valueOf((int) query.radius));
        JSONObject place = PlaceServer.get("/amap/place/regeo", params).optJSONObject("place");
        if (place == null) {
            return null;
        }
        RegeocodeAddress address = new RegeocodeAddress();
        address.setProvince(place.optString("province"));
        address.setCity(place.optString("city"));
        address.setDistrict(place.optString("district"));
        address.setBuilding(place.optString("name"));
        address.setFormatAddress(place.optString("address"));
        return address;
    }
}
