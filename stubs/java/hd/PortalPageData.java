// Stand-in for the H5 offline-package engine: the data a loaded package hands its page.
package hd;

public class PortalPageData {

    public final String appId;
    public final String json;

    public PortalPageData(String appId, String json) {
        this.appId = appId;
        this.json = json;
    }

    @Override
    public String toString() {
        return "PortalPageData{appId=" + appId + ", json=" + json + "}";
    }
}
