// Stand-in for the AMap maps SDK (native map rendering): what a new marker is made from.
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng position;
    String title;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
