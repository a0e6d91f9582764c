package miniapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.util.UrlUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import config.MiniAppConfig;

/**
 * Opens mini apps in the app's web screen. A mini app page miniapp://{appId}/{path} is served
 * under "/miniapp/" of the app's server. An app opened once as a mini app is known as one, so a
 * light app link to it opens the mini app too.
 */
public final class MiniAppRouter {

    private static final Set<String> MINI_APPS = new CopyOnWriteArraySet<>();

    private MiniAppRouter() {
    }

    public static void open(Context context, MiniAppParams.Builder builder) {
        MiniAppParams params = builder.create();
        if (!TextUtils.isEmpty(params.getAppId())) {
            MINI_APPS.add(params.getAppId());
        }
        WebParams web = new WebParams.Builder()
                .appId(params.getAppId())
                .title(params.getTitle())
                .url(toWebUrl(params.getUrl()))
                .create();
        web.setOriginalCloudhubUrl(params.getScheme());
        LightAppUIHelper.goToWeb(context, web);
    }

    /**
     * Opens the light app as a mini app when it is one; false leaves it to the light app screen.
     */
    public static boolean interceptLightApp(Activity activity, String appId, String urlParam, int mobileMode, String scheme) {
        if (appId == null || !MINI_APPS.contains(appId)) {
            return false;
        }
        String path = TextUtils.isEmpty(urlParam) ? "" : urlParam;
        open(activity, new MiniAppParams.Builder().appId(appId).url(MiniAppConfig.BASE_URL + appId + "/" + path)
                .mobileMode(mobileMode).scheme(scheme));
        return true;
    }

    /**
     * Opens the address when it is a mini app page; false leaves it to the caller.
     */
    public static boolean interceptApp(Activity activity, String appId, String url) {
        if (url == null || !url.startsWith(MiniAppConfig.BASE_URL)) {
            return false;
        }
        open(activity, new MiniAppParams.Builder().appId(appId).url(url));
        return true;
    }

    static String toWebUrl(String url) {
        if (url != null && url.startsWith(MiniAppConfig.BASE_URL)) {
            return UrlUtils.getFullUrl("/miniapp/" + url.substring(MiniAppConfig.BASE_URL.length()));
        }
        return url;
    }
}
