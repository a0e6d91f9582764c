package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResult;

/**
 * The answer to a RemoveDeviceTokenRequest.
 */
public class RemoveDeviceTokenResponse extends NetResult {
}
