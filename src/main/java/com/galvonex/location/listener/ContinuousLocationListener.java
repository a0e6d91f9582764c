package com.galvonex.location.listener;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/**
 * Each fix of a continuous location request; {@code type} is the location provider that served it.
 */
public interface ContinuousLocationListener {

    void onReceivedContinuousLocation(int type, LocationConfig config, YZJLocation location);

    void onError(int type, LocationConfig config, int errorCode, String errorMsg);
}
