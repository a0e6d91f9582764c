// Stand-in for the H5 offline-package engine: the loader a package is delivered through. It hands
// the page's URL, with the caller's suffix, and the package's data to its listener.
package fd;

import hd.PortalPageData;

public class WebLoader {

    public interface WebLoaderListener {
        void onStartLoadUrl(String url);

        void onDataAvailable(PortalPageData data);
    }

    private final WebLoaderListener listener;
    private final String urlSuffix;

    public WebLoader(WebLoaderListener listener, String urlSuffix) {
        this.listener = listener;
        this.urlSuffix = urlSuffix == null ? "" : urlSuffix;
    }

    void deliver(String url, PortalPageData data) {
        if (data != null) {
            listener.onDataAvailable(data);
        }
        listener.onStartLoadUrl(url + urlSuffix);
    }
}
