/*
 * Routes URLs to activities registered in ActivityRegistry. At construction it loads path-to-class
 * pairs keyed by the path without its query. supportsUrl checks that key, and route builds and
 * starts an Intent that carries the full URL as data.
 */
package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import routing.RouteHandler;

import activityroute.ActivityRegistry;
import activityroute.ActivityRoute;

public class ActivityRouteHandler implements RouteHandler {

    private final Map<String, Class<? extends Activity>> activityRoutes = new HashMap<>();

    public ActivityRouteHandler() {
        loadRoutes();
    }

    private void addRoute(String route, Class<? extends Activity> cls) {
        // Null or empty paths are skipped. The query is dropped so that registration and lookup
        // compare bare paths, e.g. a/b?x=1 is stored as a/b; a later duplicate overwrites an
        // earlier one.
        if (TextUtils.isEmpty(route)) return;
        route = stripQuery(route);
        activityRoutes.put(route, cls);
    }

    private static String stripQuery(String str) {
        // Cuts at the first '?'; a string without one is returned unchanged.
        int index = str.indexOf("?");
        if (index > -1) {
            str = str.substring(0, index);
        }
        return str;
    }

    private void loadRoutes() {
        // A registry failure is printed, and the map keeps whatever was added before it.
        try {
            List<ActivityRoute> routes = ActivityRegistry.getRoutes();
            if (routes != null) {
                for (ActivityRoute route : routes) {
                    addRoute(route.path, route.activityClass);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void route(Context context, String url, int requestCode, Bundle extras, String callbackId) {
        String path = stripQuery(url);
        Intent intent = new Intent();
        // For an unregistered path the intent gets no component, only the URI data.
        if (activityRoutes.containsKey(path)) {
            intent.setClass(context, activityRoutes.get(path));
        }

        final Uri uri = Uri.parse(url);
        intent.setData(uri);

        if (extras != null) {
            // replaceExtras swaps in the given bundle, so callback_id is added afterwards to keep
            // it from being replaced.
            intent.replaceExtras(extras);
        }
        if (!TextUtils.isEmpty(callbackId)) {
            intent.putExtra("callback_id", callbackId);
        }
        if (!(context instanceof Activity)) {
            // If we are not being called from an Activity context, ensure we open up a new stack
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only from an Activity with a nonzero requestCode; for any other
        // context requestCode is ignored.
        if (requestCode != 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean supportsUrl(String url) {
        url = stripQuery(url);
        return activityRoutes.containsKey(url);
    }
}
