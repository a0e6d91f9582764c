// Stand-in for the AMap search SDK (needs AMap's servers): what a reverse geocoding asks for, a
// point and the radius in metres to look for a place around it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    final LatLonPoint point;
    final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
