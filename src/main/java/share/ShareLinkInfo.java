package share;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.web.ui.LightAppUIHelper;

/**
 * A shared link waiting for the start screen: it is opened once the app is ready, then dropped.
 */
public final class ShareLinkInfo {

    private static final ShareLinkInfo INSTANCE = new ShareLinkInfo();

    private volatile String pendingLink;

    private ShareLinkInfo() {
    }

    public static ShareLinkInfo getInstance() {
        return INSTANCE;
    }

    public void clearPendingLink() {
        pendingLink = null;
    }

    /**
     * Opens the waiting link, if any; true when one was opened.
     */
    public boolean handlePendingLink(Activity activity) {
        String link = pendingLink;
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        pendingLink = null;
        LightAppUIHelper.goToUrl(activity, link);
        return true;
    }

    public boolean handleShareLink(Activity activity) {
        return handlePendingLink(activity);
    }
}
