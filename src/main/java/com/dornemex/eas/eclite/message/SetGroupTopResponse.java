package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResponse;

/**
 * The answer to a SetGroupTopRequest.
 */
public class SetGroupTopResponse extends NetResponse {
}
