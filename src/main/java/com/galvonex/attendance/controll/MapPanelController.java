/*
 * Hosts an AMap MapView under the user's status. bindViews creates the map inside the container
 * and starts collapsed. setExpanded shows or hides the map and the mask together. setLocation
 * moves the camera and records whether locating failed. The lifecycle methods pass through to the
 * MapView and need bindViews to have run first.
 */
package com.galvonex.attendance.controll;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.galvonex.location.data.YZJLocation;

/**
 * The map under the user's status: shown (with the mask over the rest) when expanded, centred on
 * the user's place.
 */
public class MapPanelController {

    private final Activity activity;
    private MapView mapView;
    private View maskView;
    private View mapContainer;
    private boolean locateFailed;

    public MapPanelController(Activity activity) {
        this.activity = activity;
    }

    public void bindViews(View maskView, View userStatusAndMap, View mapContainer) {
        this.maskView = maskView;
        this.mapContainer = mapContainer;
        // The map view is built in code and added to the container, and onCreate(null) gives it no
        // saved state to restore.
        mapView = new MapView(activity);
        ((ViewGroup) mapContainer).addView(mapView);
        mapView.onCreate(null);
        setExpanded(false);
    }

    public void setExpanded(boolean expand) {
        mapContainer.setVisibility(expand ? View.VISIBLE : View.GONE);
        maskView.setVisibility(expand ? View.VISIBLE : View.GONE);
    }

    public boolean isLocateFailed() {
        return locateFailed;
    }

    /** Centres the map on the place; null marks the location as failed. */
    public void setLocation(YZJLocation location) {
        // The flag reflects only the last call: a null location sets it, and a later non-null
        // location clears it again.
        locateFailed = location == null;
        if (location != null) {
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    /**
     * MapView needs the host's lifecycle calls to run and to free the map, so the activity must
     * call onResume, onPause, onDestroy and onSaveInstanceState here.
     */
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
