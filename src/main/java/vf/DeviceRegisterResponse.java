package vf;

import com.dornemex.eas.eclite.support.net.NetResult;

/**
 * The answer to a DeviceRegisterRequest; success says the token was stored.
 */
public class DeviceRegisterResponse extends NetResult {
}
