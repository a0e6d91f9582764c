/*
 * Routes URLs to activities declared by sub-modules. The constructor merges each registered
 * module's route table, which maps a path to an activity class name, into one map. supportsUrl
 * checks the query-free path against that map, and route starts the named class with the query
 * string passed as the routeParam extra.
 */
package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import logging.Logger;

import routing.RouteHandler;

import modules.ModuleInfo;
import modules.ModuleRegistry;

/**
 * 子模块进行路由分发
 */
public class ExternalRouteHandler implements RouteHandler {

    private final ArrayMap<String, String> routes = new ArrayMap<>();

    public ExternalRouteHandler() {
        loadRoutes();
    }

    private static String stripQuery(String str) {
        int index = str.indexOf("?");
        if (index > -1) {
            str = str.substring(0, index);
        }
        return str;
    }

    /**
     * 进行模块路由的处理
     */
    private void loadRoutes() {
        SimpleArrayMap<String, ModuleInfo> modules = ModuleRegistry.getInstance().getModules();
        if (!modules.isEmpty()) {
            // Modules are read by index and null entries are skipped; when two modules declare the
            // same path, putAll lets the later one in registry order overwrite the earlier.
            for (int index = 0; index < modules.size(); ++index) {
                ModuleInfo module = modules.get(modules.keyAt(index));
                if (module != null) {
                    routes.putAll(module.getRoutes());
                }
            }
        }
    }

    @Override
    public void route(Context context, String url, int requestCode, Bundle extras, String callbackId) {
        String host = stripQuery(url);
        Logger.info("router", "ExternalRouterHandler execRoute host = " + host);
        // An unregistered path is logged and dropped without starting anything.
        if (!routes.containsKey(host)) {
            Logger.warn("router", "ExternalRouterHandler execRoute host is not register~!~!~");
            return;
        }
        final Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        // The target is named by its class-name string within this context's package.
        intent.setClassName(context, routes.get(host));
        intent.setData(uri);

        Logger.info("router", "ExternalRouterHandler execRoute routeParam = " + uri.getQuery());

        if (extras != null) {
            intent.replaceExtras(extras);
        }
        intent.putExtra("routeParam", uri.getQuery());
        if (!TextUtils.isEmpty(callbackId)) {
            intent.putExtra("callback_id", callbackId);
        }
        if (!(context instanceof Activity)) {
            // If we are not being called from an Activity context, ensure we open up a new stack
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only from an Activity with a nonzero requestCode; for any other
        // context a plain start is used.
        if (requestCode != 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean supportsUrl(String url) {
        Logger.info("router", "ExternalRouterHandler supportUrl url = " + url);
        url = stripQuery(url);
        return routes.containsKey(url);
    }
}
