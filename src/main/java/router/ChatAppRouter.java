package router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.framework.router.RouterHelper;
import com.galvonex.room.chatapp.ChatAppBean;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.Map;

/**
 * Which chat apps a chat offers, and opening one for it.
 */
public final class ChatAppRouter {

    /** groupType of an app that serves every kind of chat. */
    private static final int ANY_GROUP_TYPE = 0;
    /** groupRange values: every chat, chats inside the company only, chats with outsiders only. */
    private static final int RANGE_INTERNAL = 1;
    private static final int RANGE_EXTERNAL = 2;

    private ChatAppRouter() {
    }

    /**
     * Whether the app serves a chat of this type (1 one-to-one, 2 group), inside the company or
     * with outsiders (isExt).
     */
    public static boolean canShowApp(int groupType, boolean isExt, ChatAppBean app) {
        if (app.getGroupType() != ANY_GROUP_TYPE && app.getGroupType() != groupType) {
            return false;
        }
        return app.getGroupRange() == RANGE_INTERNAL ? !isExt
                : app.getGroupRange() != RANGE_EXTERNAL || isExt;
    }

    /**
     * Opens the app's address with the chat's parameters added to its query: web addresses in the
     * web view, app addresses (cloudhub://...) through the router, an app without an address as the
     * light app of its id.
     */
    public static void openApp(Activity activity, ChatAppBean app, Map<String, String> queryParams) {
        String url = app.getAppUrl();
        if (TextUtils.isEmpty(url)) {
            Uri.Builder params = new Uri.Builder();
            appendParams(params, queryParams);
            String query = params.build().getEncodedQuery();
            LightAppUIHelper.goToAppUrl(activity, app.getAppId(), query == null ? "" : query);
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        appendParams(builder, queryParams);
        String target = builder.build().toString();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            LightAppUIHelper.goToUrl(activity, target, app.getAppName());
        } else {
            RouterHelper.route(activity, target).navigate();
        }
    }

    private static void appendParams(Uri.Builder builder, Map<String, String> queryParams) {
        if (queryParams == null) {
            return;
        }
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            if (param.getValue() != null) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
    }
}
