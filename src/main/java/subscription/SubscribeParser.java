package subscription;

import com.dornemex.eas.eclite.support.net.NetResult;

/**
 * The answer to a SubscribeRequest.
 */
public class SubscribeParser extends NetResult {
}
