package com.galvonex.portal.engine;

import routing.IntentRouter;

/**
 * Prepares the portal for the screen that hosts it.
 */
public class PortalEngineHelper {

    private final IntentRouter host;

    public PortalEngineHelper(IntentRouter host) {
        this.host = host;
    }

    /**
     * Starts loading the host's portal, so it is ready when shown.
     */
    public void initialize() {
        if (host.getPortalEngine() != null) {
            PortalEngine.preload();
        }
    }
}
