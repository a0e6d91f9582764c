/*
 * Dispatches a URL to the ModuleRoute handler found under its path before '?', passing on the full
 * URL, callback id and extras.
 */
package router;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import routing.RouteHandler;

import moduleroute.ModuleRoute;

public class ModuleRouteHandler implements RouteHandler {

    /**
     * Keyed by query-free path; supportsUrl and route only read it.
     */
    private final Map<String, ModuleRoute> handlers = new HashMap<>();

    private static String stripQuery(String str) {
        int index = str.indexOf("?");
        if (index > -1) {
            str = str.substring(0, index);
        }

        return str;
    }

    @Override
    public boolean supportsUrl(String url) {
        url = stripQuery(url);
        return handlers.containsKey(url);
    }

    @Override
    public void route(Context context, String url, int requestCode, Bundle extras, String callbackId) {
        // Precondition: call this only after supportsUrl returns true for the URL, since an
        // unknown path yields null here.
        ModuleRoute mRoute = handlers.get(stripQuery(url));
        mRoute.handle(context, url, callbackId, extras);
    }
}
