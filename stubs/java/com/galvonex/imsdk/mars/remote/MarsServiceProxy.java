// Stand-in for the IM long-connection service (Tencent Mars, native, runs in its own process): no
// long connection is made here, so no heartbeat has been sent.
package com.galvonex.imsdk.mars.remote;

public final class MarsServiceProxy {

    private static final MarsServiceProxy INSTANCE = new MarsServiceProxy();

    private long lastHeartbeat;

    private MarsServiceProxy() {
    }

    public static MarsServiceProxy getInstance() {
        return INSTANCE;
    }

    /**
     * The time (ms) of the last heartbeat on the long connection, "0" before any.
     */
    public String getHeartbeat() {
        return String.valueOf(lastHeartbeat);
    }
}
