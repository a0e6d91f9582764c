/*
 * Singleton front for location requests. It picks one of two location clients by a numeric type,
 * applies per-request config to that choice, and forwards events to one optional IntentRouter
 * callback. Each start call first runs applyConfig, which releases the old client when the type
 * changes. It then asks currentClient() for the client matching the stored type. Both clients are
 * given the same LocationCache, which the cached and latest getters read. Static helpers let other
 * code switch the type, push location and request results back through the callback, and read the
 * current type or client name.
 */
package location2;

import locationclient.LocationClient;
import locationclient.LocationClientFactory;
import locationclient.ShareLinkInfo;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;

import locationcallback.IntentRouter;

import locationcache.LocationCache;

import location.convert.LocationValidator;

import logging.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class LocationManager2 {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LocationManager2 instance;
    private static final Object lock = new Object();

    // 1 selects the Gaode client, anything else the default client
    private final AtomicInteger locationType = new AtomicInteger(2);
    private final LocationCache locationCache = new LocationCache();
    private IntentRouter callback;

    private LocationManager2() {
        // Runs in the constructor, before setCallback can assign a callback, so at this point
        // getDefaultLocType returns 2.
        locationType.set(getDefaultLocType());
    }

    private int getDefaultLocType() {
        // A callback default counts only if it is positive; 0 or a negative value falls back to 2.
        if (callback != null && callback.defaultLocType() > 0) {
            return callback.defaultLocType();
        }
        return 2;
    }

    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocationManager2();
                }
            }
        }
        return instance;
    }

    private LocationClient currentClient() {
        // The client is re-resolved on every call from the stored type, and whichever one is
        // chosen receives the shared locationCache through withCache.
        int type = locationType.get();
        if (type == 1) {
            return ShareLinkInfo.getInstance().withCache(locationCache);
        }
        return LocationClientFactory.getInstance().withCache(locationCache);
    }

    private void releaseLocation() {
        Logger.info("YZJ_LBS", "location manager onRelease: >>> ");
        // Resolves the client from the type still stored, so callers must run this before
        // overwriting locationType in order to stop the old client rather than the new one.
        LocationClient client = currentClient();
        if (client != null) {
            client.stop("CLOSE_ALL");
            client.release();
        }
    }

    private void applyConfig(LocationConfig config) {
        int locType;

        // Priority: the forced setting wins with type 1; otherwise a nonzero type from the config
        // is used; a null config or a type of 0 falls back to the settings default.
        if (LocationTypeSettings.isForceAmap()) {
            notifyLog("强制高德");
            locType = 1;
        } else {
            if (config == null || config.getThirdLocType() == 0) {
                notifyLog("没有配置定位类型，读取默认");
                locType = LocationTypeSettings.getDefaultType();
            } else {
                locType = config.getThirdLocType();
            }
        }

        // Releases only on an actual change. If 2 is stored and 1 is chosen, the old client is
        // stopped and released; if the same type is chosen, the running client is kept.
        if (locationType.get() != locType) {
            releaseLocation();
        }
        locationType.set(locType);
        notifyLog("--定位选择:" + LocationValidator.typeName(locType));
        // onStart fires on every applyConfig, even when the type did not change.
        notifyStart(locType);
    }

    private void notifyLocType(int locType) {
        if (callback != null) {
            callback.onLocType(locType);
        }
    }

    private void dispatchResult(int requestId, int resultCode) {
        if (callback != null) {
            callback.onResult(requestId, resultCode);
        }
    }

    private void notifyStart(int locType) {
        if (callback != null) {
            callback.onStart(locType);
        }
    }

    private void notifyLocation(int locType, String clientName, boolean isYzjType, YZJLocation location, int resultCode, String errMsg) {
        if (callback != null) {
            callback.onLocation(locType, clientName, isYzjType, location, resultCode, errMsg);
        }
    }

    public static void switchLocType(int locType) {
        LocationManager2 manager = getInstance();
        // Uses the same release-then-set order as applyConfig, but skips the forced and config
        // rules and reports through onLocType instead of onStart.
        if (manager.locationType.get() != locType) {
            manager.releaseLocation();
        }
        manager.locationType.set(locType);
        manager.notifyLocType(locType);
    }

    private void notifyLog(String log) {
        if (callback != null) {
            callback.onLog(log);
        }
    }

    /* 外部接口 */

    public void startDefaultOnceLocation(OnceLocationListener listener) {
        LocationConfig config = LocationConfig.getDefaultOnce();
        // With third-party type 1 set, applyConfig ends at type 1 whether or not the forced
        // setting is on.
        config.setThirdLocType(1);
        startOnceLocation(config, listener);
    }

    public void startContinuousLocation(String traceId, LocationConfig config, ContinuousLocationListener listener) {
        applyConfig(config);
        currentClient().startContinuousLocation(traceId, config, listener);
    }

    public void startOnceLocation(LocationConfig config, OnceLocationListener listener) {
        applyConfig(config);
        currentClient().startOnceLocation(config, listener);
    }

    public void startOnceLocationOpt(boolean useDefault, OnceLocationListener listener) {
        if (useDefault) {
            startDefaultOnceLocation(listener);
        } else {
            // Without the default flag, the one-shot config keeps its own type, so the choice
            // depends on that type or on the settings default.
            startOnceLocation(LocationConfig.getDefaultOnce(), listener);
        }
    }

    public void stopAllLocation() {
        // Stops every request via CLOSE_ALL, then releases the client; both calls resolve the
        // client from the same stored type.
        currentClient().stop("CLOSE_ALL");
        currentClient().release();
    }

    public static void dispatchLocation(int locType, String traceId, boolean isYzjType, YZJLocation yzjLocation, int resultCode, String errMsg) {
        // Entry point for clients to deliver results; traceId is passed on as the callback's
        // clientName argument.
        LocationManager2.getInstance().notifyLocation(locType, traceId, isYzjType, yzjLocation, resultCode, errMsg);
    }

    public static int getLocType() {
        return getInstance().locationType.get();
    }

    public static String getClientName() {
        return getInstance().currentClient().getName();
    }

    public static void setCallback(IntentRouter callback) {
        getInstance().assignCallback(callback);
    }

    public static void notifyResult(int requestId, int resultCode) {
        getInstance().dispatchResult(requestId, resultCode);
    }

    private void assignCallback(IntentRouter callback) {
        this.callback = callback;
    }

    public YZJLocation getCachedLocation() {
        return locationCache.getCachedLocation();
    }

    public YZJLocation getLatestLocation() {
        return locationCache.getLatestLocation();
    }

    public void locateOnce(OnceLocationListener listener) {
        // Follows the same path as startOnceLocationOpt(false, listener): the default one-shot
        // config goes through applyConfig.
        startOnceLocation(LocationConfig.getDefaultOnce(), listener);
    }

    public void requestOnceLocation(OnceLocationListener listener) {
        locateOnce(listener);
    }

    public void release() {
        stopAllLocation();
    }

    public void stopLocationByTag(String traceId) {
        // Stops only the request registered under this trace id and leaves the client unreleased.
        currentClient().stop(traceId);
    }

    public void stopClient() {
        // Releases the current client without first stopping its requests.
        currentClient().release();
    }
}
