// Stand-in for the AMap maps SDK (native map rendering): a marker icon, by drawable resource.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
