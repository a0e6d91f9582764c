package store;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current user as the server's login reply described it, kept as JSON.
 */
public final class CurrentUserStore {

    private static final String KEY = "current_user";

    private CurrentUserStore() {
    }

    public static void write(JSONObject user) {
        LocalUserStore.getInstance().putString(KEY, user == null ? "" : user.toString());
    }

    /**
     * Null when no user is stored.
     */
    public static JSONObject read() {
        String json = LocalUserStore.getInstance().getString(KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
