// Stand-in for the H5 offline-package engine. It holds no downloaded packages: a light app's
// package is served by the company server under /offline/<appId>/index.html, and that page is
// what a load delivers. There is nothing to update.
package fd;

import com.melvenix.android.util.UrlUtils;

public class OfflinePackageManager {

    private static final OfflinePackageManager INSTANCE = new OfflinePackageManager();

    public static OfflinePackageManager getInstance() {
        return INSTANCE;
    }

    public void loadPackage(String appId, WebLoader loader, boolean preferLocal) {
        loader.deliver(UrlUtils.getFullUrl("/offline/" + appId + "/index.html"), null);
    }

    public void checkUpdate(String appId, Object callback) {
    }
}
