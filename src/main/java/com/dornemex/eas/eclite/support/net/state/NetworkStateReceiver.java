/*
 * Answers whether the device has a usable network by asking AppUtils with the application context.
 */
package com.dornemex.eas.eclite.support.net.state;

import app.core.AppGlobals;
import app.util2.AppUtils;

/**
 * The device's network state.
 */
public final class NetworkStateReceiver {

    private NetworkStateReceiver() {
    }

    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(AppGlobals.getApplication());
    }
}
