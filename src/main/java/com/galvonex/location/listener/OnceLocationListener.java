package com.galvonex.location.listener;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/**
 * The answer to a request for one location fix; {@code type} is the location provider that
 * served it.
 */
public interface OnceLocationListener {

    void onReceivedOnceLocation(int type, LocationConfig config, YZJLocation location);

    void onError(int type, LocationConfig config, int errorCode, String errorMsg);
}
