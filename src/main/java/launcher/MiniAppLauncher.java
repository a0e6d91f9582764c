package launcher;

import android.content.Context;

import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.util.UrlUtils;

import scheme.SchemeConfig;

/**
 * Opens a mini app page in the app's web screen. The mini apps are served under "/miniapp/" of
 * the app's server, so miniapp://{appId}/{path} opens {base}/miniapp/{appId}/{path}.
 */
public class MiniAppLauncher {

    public static void openMiniApp(Context context, MiniAppParams.Builder builder) {
        MiniAppParams params = builder.create();
        String url = params.getUrl();
        if (url == null) {
            return;
        }
        if (url.startsWith(SchemeConfig.miniAppScheme)) {
            url = UrlUtils.getFullUrl("/miniapp/" + url.substring(SchemeConfig.miniAppScheme.length()));
        }
        LightAppUIHelper.goToUrl(context, url, params.getTitle());
    }
}
