// Stand-in for the AMap maps SDK (native map rendering): a marker on the map (not drawn).
package com.amap.api.maps.model;

public class Marker {

    private LatLng position;
    private final String title;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
