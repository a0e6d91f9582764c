package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResponse;

/**
 * The reply of a message call that carries nothing but success or an error.
 */
public class MessageResponse extends NetResponse {
}
