/*
 * Tests LocationManager2's one-shot location requests. Fixes are pushed through Robolectric's
 * shadow LocationManager. Every callback is recorded as a "type:lat,lng" or "type:error code
 * message" string, so both the order and the count of answers can be asserted. It covers provider
 * choice, caching of the last fix, the forced-AMap preference, a missing-permission error, and
 * reverse geocoding against the test backend.
 */
package location2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.AppGlobals;
import app.prefs.AppPrefs;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LocationManager2Test {

    private Application app;
    /**
     * One entry per listener callback, in arrival order.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The most recent successful location, so its geocoded names can be read.
     */
    private YZJLocation last;

    private final OnceLocationListener listener = new OnceLocationListener() {
        @Override
        public void onReceivedOnceLocation(int type, LocationConfig config, YZJLocation location) {
            results.add(type + ":" + location.getAsLatLongString());
            last = location;
        }

        @Override
        public void onError(int type, LocationConfig config, int errorCode, String errorMsg) {
            results.add(type + ":error " + errorCode + " " + errorMsg);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
    }

    /**
     * Delivers a GPS fix through the shadow manager and then idles the main looper, so listeners
     * posted to the main thread run before this returns.
     */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onceLocationComesFromTheConfiguredProviderAndIsCached() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocationManager2.getInstance().locateOnce(listener);
        fix(31.2, 121.5);
        TestServer.await(() -> !results.isEmpty());
        // The second fix comes after the first answer. The count of 1 below shows a once-request
        // stops listening after one fix.
        fix(31.3, 121.6);

        assertEquals(1, results.size());
        assertEquals("2:31.2,121.5", results.get(0));
        // The system GPS path reports type 2, and the cache keeps the first answered fix.
        assertEquals(2, LocationManager2.getLocType());
        assertEquals("31.2,121.5", LocationManager2.getInstance().getCachedLocation().getAsLatLongString());

        LocationConfig amap = LocationConfig.getDefaultOnce();
        // Third-party type 1 switches to the AMap client. It answers right away with the newest
        // fix, 31.3,121.6, tagged type 1.
        amap.setThirdLocType(1);
        LocationManager2.getInstance().startOnceLocation(amap, listener);
        TestServer.await(() -> results.size() > 1);
        assertEquals("the last fix answers at once", "1:31.3,121.6", results.get(1));
        assertEquals("amap", LocationManager2.getClientName());
    }

    @Test
    public void forcedAmapWinsOverConfigAndMissingPermissionIsReportedInItsWords() {
        // Preferences force AMap, so the type 2 config is overridden. With both location
        // permissions denied, the error arrives synchronously, with no wait, as code 12 of type 1.
        AppPrefs.getInstance().putBool("force_amap_location", true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationConfig baidu = LocationConfig.getDefaultOnce();
        baidu.setThirdLocType(2);

        LocationManager2.getInstance().startOnceLocation(baidu, listener);

        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("1:error 12 缺少定位权限"));
    }

    @Test
    public void aFixIsNamedAfterTheNearestPlaceOfTheMapService() throws Exception {
        // The backend serves the place lookup that names a fix. The finally block stops it even
        // when an assertion fails.
        Backend.start(0);
        try {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                    .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            LocationManager2.getInstance().locateOnce(listener);
            // The coordinates are slightly off a known place, and the nearest place supplies both
            // the feature name and the address.
            fix(31.2001, 121.5003);
            TestServer.await(() -> last != null);
            assertEquals("总部大楼", last.getFeatureName());
            assertEquals("世纪大道100号", last.getAddress());
        } finally {
            Backend.stop();
        }
    }
}
