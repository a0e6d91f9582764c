package router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.web.ui.LightAppUIHelper;

import java.util.HashSet;
import java.util.Set;

import routing.RouteHandler;

public class LightAppRouteHandler implements RouteHandler {

    private Set<String> schemes;

    public LightAppRouteHandler() {
        schemes = new HashSet<>();
        schemes.add("cloudhub://lightApp/appCenter");
    }

    @Override
    public void route(Context context, String url, int requestCode, Bundle extras, String callbackId) {
        // The launch needs an Activity; from any other context route does nothing. requestCode,
        // extras and callbackId are never used.
        if (context instanceof Activity) {
            LightAppUIHelper.goToApp((Activity) context, "10713");
        }
    }

    @Override
    public boolean supportsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        return schemes.contains(url);
    }
}
