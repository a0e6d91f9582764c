package host;

import bridge.OperationCallback;

/**
 * The web host's switch for intercepting the page's back navigation; it answers the call itself.
 */
public interface InterceptHandler {

    void intercept(boolean intercept, OperationCallback response);
}
