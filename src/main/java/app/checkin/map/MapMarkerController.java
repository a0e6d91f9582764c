/*
 * Draws the user's position and a selected target on an AMap and moves the camera to either one.
 * The Builder seeds the user point, and init must run before the setters, screenshot or camera
 * moves do anything, since each returns early while aMap is null. init fetches the map only once,
 * hides the zoom buttons, installs this object as info-window adapter and camera listener, and may
 * replace the seeded point with the given location. setUserLocation and setTargetLocation each
 * keep one reused marker, and camera events are passed on to an optional outside listener.
 */
package app.checkin.map;

import android.app.Activity;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sjyl.yzj.R;
import com.galvonex.location.data.YZJLocation;

import maputil.CameraUtils;

/**
 * 地图上标记点显示
 */
public class MapMarkerController implements AMap.InfoWindowAdapter, AMap.OnCameraChangeListener {

    /**
     * 用户位置
     */
    private Marker innerMarker;
    private LatLng userLatLng;

    /**
     * 选中位置
     */
    private Marker recordMarker;
    private LatLng targetLatLng;

    private MapView mapView;
    private AMap aMap;
    private AMap.OnCameraChangeListener cameraListener;

    /**
     * 中心点图标
     */
    private void showInnerMarker(AMap map, LatLng latLng) {
        // The marker is added once and then moved, so repeated updates never stack markers; the
        // icon is reapplied on each call.
        if (innerMarker == null) {
            MarkerOptions options = new MarkerOptions().position(latLng).title("").draggable(true);
            innerMarker = map.addMarker(options);
        }
        innerMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_marker_inner));
        innerMarker.setPosition(latLng);
    }

    /**
     * 临时显示的点
     */
    private void showTempMarker(AMap map, LatLng latLng) {
        // A new marker is added on every call and no reference to it is kept.
        MarkerOptions options = new MarkerOptions().position(latLng).title("").draggable(true);
        Marker marker = map.addMarker(options);
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_record_new_big));
        marker.setPosition(latLng);
    }

    private void showRecordMarker(AMap map, LatLng latLng) {
        if (recordMarker == null) {
            MarkerOptions options = new MarkerOptions().position(latLng).title("").draggable(true);
            recordMarker = map.addMarker(options);
        }
        recordMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.checkin_record_new_big));
        recordMarker.setPosition(latLng);
    }

    private void moveCameraToUser(AMap aMap) {
        if (this.userLatLng != null) {
            LatLng temp = this.userLatLng;
            aMap.animateCamera(CameraUtils.newCameraUpdate(new LatLng(temp.latitude, temp.longitude)));
        }
    }

    /**
     * The target marker is added before the capture request so that it appears in the image, which
     * reaches the caller through screenShotListener.
     */
    public void takeScreenshot(AMap.OnMapScreenShotListener screenShotListener) {
        if (aMap == null) {
            return;
        }
        //截屏前显示记录点
        showTempMarker(aMap, targetLatLng);
        aMap.getMapScreenShot(screenShotListener);
    }

    public void refreshCamera() {
        if(aMap == null) {
            return;
        }
        moveCameraToUser(aMap);
    }

    public void moveCameraToTarget() {
        // Needs a target from setTargetLocation or setTargetLatLng; otherwise the camera stays
        // where it is.
        if(targetLatLng == null || aMap == null) {
            return;
        }
        LatLng latLng =  new LatLng(targetLatLng.latitude, targetLatLng.longitude);
        aMap.animateCamera(CameraUtils.newCameraUpdate(latLng));
    }

    public void init(MapView mapView, YZJLocation location) {
        this.mapView = mapView;
        // On a repeat call mapView is still replaced, but the map and its listeners from the first
        // call are kept.
        if (aMap != null) {
            return;
        }
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);
        // A zero latitude or longitude counts as no fix; for example (0, 116.4) is ignored and the
        // point from the Builder is kept.
        if (location != null && location.getLongitude() != 0 && location.getLatitude() != 0) {
            this.userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        moveCameraToUser(aMap);
    }

    public void setUserLocation(Builder builder) {
        if (aMap == null) {
            return;
        }
        // Stored even when null, which stops refreshCamera from moving the camera, while the
        // existing marker stays where it was.
        this.userLatLng = builder.latLng;
        if (userLatLng == null) {
            return;
        }
        showInnerMarker(aMap, userLatLng);
    }

    public void setTargetLocation(Builder builder) {
        if (aMap == null) {
            return;
        }
        // Stored even when null, which disables moveCameraToTarget and leaves the screenshot
        // without a new marker position.
        this.targetLatLng = builder.latLng;
        if (targetLatLng== null) {
            return;
        }
        showRecordMarker(aMap, targetLatLng);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Events are forwarded only after setCameraChangeListener has supplied a listener.
        if (cameraListener != null) {
            cameraListener.onCameraChange(cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinish(cameraPosition);
        }
    }

    private MapMarkerController(Builder builder) {
        this.userLatLng = builder.latLng;
    }

    /**
     * Sets the target without drawing a marker; takeScreenshot and moveCameraToTarget use it.
     */
    public void setTargetLatLng(LatLng targetLatLng) {
        this.targetLatLng = targetLatLng;
    }

    public void setCameraChangeListener(AMap.OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public static final class Builder {
        private Activity activity = null;
        private LatLng latLng = null;

        public MapMarkerController build() {
            return new MapMarkerController(this);
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Seeds the user point that init centres on when it gets no usable location.
         */
        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }
    }
}
