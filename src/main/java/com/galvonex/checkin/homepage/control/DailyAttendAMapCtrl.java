package com.galvonex.checkin.homepage.control;

import android.os.Bundle;

import com.amap.api.maps.MapView;

/**
 * The map of the daily check-in home; passes the screen's lifecycle on to the map view.
 */
public class DailyAttendAMapCtrl {

    private final MapView mapView;

    public DailyAttendAMapCtrl(MapView mapView, Bundle savedInstanceState) {
        this.mapView = mapView;
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }
}
