package hybrid;

import android.content.Context;

import com.galvonex.web.ui.LightAppUIHelper;

import fd.OfflinePackageManager;
import fd.WebLoader;
import hd.PortalPageData;

/**
 * Opens a hybrid app: its offline package is loaded and the page it delivers opens in the web
 * screen.
 */
public final class HybridAppLauncher {

    private HybridAppLauncher() {
    }

    public static void launch(final Context context, final String appId, final String appName) {
        OfflinePackageManager.getInstance().loadPackage(appId, new WebLoader(new WebLoader.WebLoaderListener() {
            @Override
            public void onStartLoadUrl(String url) {
                LightAppUIHelper.goToApp(context, appId, appName, url);
            }

            @Override
            public void onDataAvailable(PortalPageData data) {
            }
        }, ""), true);
    }
}
