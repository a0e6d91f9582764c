package router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import com.galvonex.framework.router.RouterHelper;

import routing.RouteHandler;

import app.util2.SchemeRouter;

public class CloudhubRouteHandler implements RouteHandler {

    private Set<String> schemes;

    public CloudhubRouteHandler() {
        schemes = new HashSet<>();
        schemes.add("cloudhub://local");
        schemes.add("cloudhub://chat");
        schemes.add("cloudhub://personalsetting");
        schemes.add("cloudhub://start");
        schemes.add("cloudhub://invite");
        schemes.add("cloudhub://personinfo");
        schemes.add("cloudhub://filepreview");
        schemes.add("cloudhub://enterpriseauth");
        schemes.add("cloudhub://orglist");
        schemes.add("cloudhub://appdetail");
        schemes.add("cloudhub://lightapp");
        schemes.add("cloudhub://createteam");
        schemes.add("cloudhub://groupfile");
        schemes.add("cloudhub://chatdetail");
        schemes.add("cloudhub://jointoforward");
        schemes.add("cloudhub://recognizeqrcodeandbizcard");
        schemes.add("cloudhub://xiaoyun");
        schemes.add("cloudhub://todonotice");
        schemes.add("cloudhub://miniapp");
        schemes.add("cloudhub://mult");
    }

    @Override
    public void route(Context context, String url, int requestCode, Bundle extras, String callbackId) {
        // The callback id is saved before dispatch so that it is already stored when SchemeRouter
        // handles the URL.
        RouterHelper.saveCallbackId(callbackId);
        SchemeRouter.dispatchWithListener(context, url, null);
    }

    @Override
    public boolean supportsUrl(String url) {
        // A null or empty URL is rejected before the '?' search.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        return schemes.contains(url);
    }
}
