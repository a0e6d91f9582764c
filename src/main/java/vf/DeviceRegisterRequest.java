package vf;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Registers this device's push token for the user, with the channel it came from (pushType).
 * yzjPush says whether the server should also push over the app's own channel.
 */
public class DeviceRegisterRequest extends NetRequest {

    private String userId;
    private String deviceId;
    private String appId;
    private String deviceToken;
    private String pushType;
    private String deviceModel;
    private boolean yzjPush;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setYzjPush(boolean yzjPush) {
        this.yzjPush = yzjPush;
    }

    @Override
    public String getPath() {
        return "/xuntong/ecLite/convers/device/register";
    }
}
