package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks the server to stop pushing to the device with this token.
 */
public class RemoveDeviceTokenRequest extends NetRequest {

    private String deviceToken;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    @Override
    public String getPath() {
        return "/xuntong/ecLite/convers/device/removeToken";
    }
}
