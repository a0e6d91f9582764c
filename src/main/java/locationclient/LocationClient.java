/*
 * Runs location requests of one provider type against the platform LocationManager, each under a
 * string tag. start checks permissions, picks GPS or else the network provider, and registers a
 * listener kept in the running map. Each fix is converted on a background pool, then handed back
 * on the main thread, where it is dropped unless its listener is still the one running under that
 * tag. Kept fixes go into the cache when withCache was called first, then to the request's Sink. A
 * once request stops itself at its first fix, while a continuous one runs until stop or release.
 */
package locationclient;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import base.AppContext;
import executor.ThreadPool;
import handler.MainHandler;
import locationcache.LocationCache;

/**
 * A location client of one provider type. Fixes come from the platform LocationManager and are
 * turned into YZJLocation by the provider's converter; each fix is kept in the shared cache.
 */
public abstract class LocationClient {

    /** Tag that stops every running request. */
    public static final String CLOSE_ALL = "CLOSE_ALL";

    private final int type;
    private final String name;
    /**
     * Listeners of the running requests, by tag. Every access is synchronized on the map, since
     * stop may be called from any thread while fixes check the map on the main thread.
     */
    private final Map<String, LocationListener> running = new HashMap<>();
    /**
     * Null until withCache is called; fixes are then delivered without being cached.
     */
    private LocationCache cache;

    protected LocationClient(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public LocationClient withCache(LocationCache cache) {
        this.cache = cache;
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * The place the vendor's reverse geocoding names for the fix (within 1000 m), null when none.
     */
    protected static RegeocodeAddress placeAt(Location fix) {
        // A blocking lookup; in the shown callers it runs inside convert, which runs on the
        // background pool.
        try {
            return new GeocodeSearch(AppContext.get()).getFromLocation(new RegeocodeQuery(
                    new LatLonPoint(fix.getLatitude(), fix.getLongitude()), 1000, GeocodeSearch.AMAP));
        } catch (IOException e) {
            return null;
        }
    }

    /** Converts a platform fix with this provider's converter. */
    protected abstract YZJLocation convert(Location fix, boolean withAddress);

    /** This provider's error code and message for a missing permission or no usable provider. */
    protected abstract int errorCode(boolean noPermission);

    protected abstract String errorMessage(int code);

    public void startOnceLocation(final LocationConfig config, final OnceLocationListener listener) {
        // The tag is tied to the listener object, so a second once request with the same listener
        // replaces the first one through the stop in start.
        final String tag = "once-" + System.identityHashCode(listener);
        start(tag, config, new Sink() {
            @Override
            public void onFix(YZJLocation location) {
                // Stopped before the listener is told, so fixes already queued for this request
                // find it gone from running and are dropped, and the listener hears one fix only.
                stop(tag);
                listener.onReceivedOnceLocation(type, config, location);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onError(type, config, code, msg);
            }
        });
    }

    public void startContinuousLocation(String traceId, final LocationConfig config, final ContinuousLocationListener listener) {
        start(traceId, config, new Sink() {
            @Override
            public void onFix(YZJLocation location) {
                listener.onReceivedContinuousLocation(type, config, location);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onError(type, config, code, msg);
            }
        });
    }

    private void start(String tag, LocationConfig config, final Sink sink) {
        Context context = AppContext.get();
        // A null config counts as asking for the address.
        final boolean withAddress = config == null || !config.isExcludeAddress();
        // Fails only when neither permission is granted; coarse alone is enough to go on with the
        // network provider.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            int code = errorCode(true);
            sink.onFail(code, errorMessage(code));
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        // GPS is tried first. For example, fine location granted with GPS off and network on gives
        // the network provider, and coarse only with GPS on also skips GPS.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(p) && (!LocationManager.GPS_PROVIDER.equals(p)
                    || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                provider = p;
                break;
            }
        }
        if (provider == null) {
            int code = errorCode(false);
            sink.onFail(code, errorMessage(code));
            return;
        }
        // A request already running under this tag is removed first, so one tag never has two
        // listeners.
        stop(tag);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                // The address is looked up off the main thread; the fix is handed on there with it,
                // while its request still runs.
                ThreadPool.remote().execute(() -> {
                    YZJLocation location = convert(fix, withAddress);
                    MainHandler.get().post(() -> {
                        synchronized (running) {
                            // Inside the lambda this is still the listener, so a fix from a
                            // stopped or replaced request ends here.
                            if (running.get(tag) != this) {
                                return;
                            }
                        }
                        if (cache != null) {
                            cache.put(location);
                        }
                        sink.onFix(location);
                    });
                });
            }
        };
        // Put in before updates are asked for, so the last known fix delivered below already
        // passes the running check.
        synchronized (running) {
            running.put(tag, listener);
        }
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
        // The last known fix, which may be old, is delivered at once, so a once request can end
        // with it before a new fix arrives.
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            listener.onLocationChanged(last);
        }
    }

    /** Stops the request with this tag, or all of them for {@link #CLOSE_ALL}. */
    public void stop(String tag) {
        LocationManager manager = (LocationManager) AppContext.get().getSystemService(Context.LOCATION_SERVICE);
        synchronized (running) {
            // CLOSE_ALL removes every listener and empties the map; an unknown tag does nothing.
            if (CLOSE_ALL.equals(tag)) {
                for (LocationListener l : running.values()) {
                    manager.removeUpdates(l);
                }
                running.clear();
            } else {
                LocationListener l = running.remove(tag);
                if (l != null) {
                    manager.removeUpdates(l);
                }
            }
        }
    }

    public void release() {
        stop(CLOSE_ALL);
    }

    /**
     * Where a started request reports: onFix for each kept fix, onFail when no permission or
     * usable provider was found, in which case nothing is registered.
     */
    private interface Sink {
        void onFix(YZJLocation location);

        void onFail(int code, String msg);
    }
}
