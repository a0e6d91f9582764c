package launcher;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Opens apps from the chat: a mini app by its parameters, or a light app by its id.
 */
public final class AppLauncher {

    private AppLauncher() {
    }

    /**
     * Opens the mini app's page in the app's web container.
     */
    public static void openMiniApp(Activity activity, MiniAppParams.Builder builder) {
        MiniAppParams params = builder.create();
        LightAppUIHelper.goToApp(activity, params.getAppId(), params.getTitle(), params.getUrl());
    }

    /**
     * Opens the app when it has an address to open; false leaves the menu to the caller.
     */
    public static boolean tryOpenApp(Activity activity, String appId, String url) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(url) || !url.startsWith("miniapp://")) {
            return false;
        }
        openMiniApp(activity, new MiniAppParams.Builder().appId(appId).url(url));
        return true;
    }
}
