package modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.galvonex.framework.router.ResultFragment;
import com.galvonex.framework.router.RouterHelper;

import java.util.HashMap;
import java.util.Map;

import rs.RouteCallback;

/**
 * One part of the app and the routes it serves: a url path to the screen (class name) that opens
 * for it. Urls it does not serve go to the app's router.
 */
public class ModuleInfo {

    private final String name;
    private final ArrayMap<String, String> routes = new ArrayMap<>();

    public ModuleInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public synchronized void registerRoute(String path, String className) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(className)) {
            routes.put(path, className);
        }
    }

    public synchronized Map<String, String> getRoutes() {
        return new HashMap<>(routes);
    }

    /**
     * Opens the url's screen with the extras; false when nothing serves it.
     */
    public boolean open(Context context, String url, Bundle extras) {
        String className = screenOf(url);
        if (className == null) {
            return RouterHelper.build(context, url).withExtras(extras).navigate();
        }
        Intent intent = new Intent().setClassName(context, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the url's screen for a result: the callback gets the extras the screen returned with
     * RESULT_OK, or a failure.
     */
    public void openForResult(Activity activity, String url, Bundle extras, final RouteCallback callback) {
        RouterHelper.Callback result = new RouterHelper.Callback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (callback == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    Bundle result = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
                    callback.onSuccess(result);
                } else {
                    callback.onFail("no result from " + url);
                }
            }
        };
        String className = screenOf(url);
        if (className == null) {
            RouterHelper.openForResult(activity, url, extras, result);
            return;
        }
        Intent intent = new Intent().setClassName(activity, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ResultFragment.start(activity, intent, result);
    }

    private synchronized String screenOf(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        return routes.get(query < 0 ? url : url.substring(0, query));
    }
}
