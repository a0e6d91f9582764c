package summary;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.web.ui.LightAppUIHelper;

import app.core.AppGlobals;

/**
 * Summarises a chat's messages: opens the summary light app on the group, from the given
 * message on.
 */
public final class ExplorationUtil {

    public static final ExplorationUtil instance = new ExplorationUtil();

    private ExplorationUtil() {
    }

    public void summarize(String appId, String groupId, String startMsgId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(groupId)) {
            return;
        }
        Context context = AppGlobals.getTopActivity() != null ? AppGlobals.getTopActivity() : AppGlobals.getApplication();
        String urlParam = "groupId=" + groupId + (TextUtils.isEmpty(startMsgId) ? "" : "&startMsgId=" + startMsgId);
        LightAppUIHelper.goToAppUrl(context, appId, urlParam);
    }
}
