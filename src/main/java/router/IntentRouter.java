package router;

import android.net.Uri;
import android.os.Bundle;

import navigation.RouteCallback;

/**
 * Base of a route that is served by code instead of a screen (an {@code @Router} class whose uri
 * ends in an {@code <api>} segment). RouterHelper creates it and passes each call on.
 */
public abstract class IntentRouter {

    public abstract void onApiCall(ApiCall apiCall, ApiCallback result);

    /**
     * The api is the value matched by the route's placeholder, else the url's last path segment.
     */
    public void handle(Uri uri, Bundle extras, RouteCallback<Object> callback) {
        String api = extras != null ? extras.getString("api") : null;
        if (api == null && uri != null) {
            api = uri.getLastPathSegment();
        }
        onApiCall(new ApiCall(api, uri, extras), new ApiCallback(api, callback));
    }
}
