package util;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.JSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server a menu item of a public account was opened, for its statistics.
 */
public final class MenuReporter {

    private MenuReporter() {
    }

    public static void reportMenuClick(String friendId, String menuId) {
        JSONObject body = new JSONObject();
        try {
            body.put("publicId", friendId);
            body.put("menuId", menuId);
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/gateway/publicaccount/menu/click", body.toString(), null));
    }
}
