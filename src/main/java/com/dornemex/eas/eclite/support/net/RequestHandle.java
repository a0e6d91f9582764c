package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.network.NetManager;

/**
 * A request in flight, which the caller may cancel.
 */
public class RequestHandle {

    private final String requestId;

    public RequestHandle(String requestId) {
        this.requestId = requestId;
    }

    public void cancel() {
        NetManager.getInstance().cancelRequest(requestId);
    }
}
