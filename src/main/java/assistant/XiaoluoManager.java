package assistant;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import assistantmodel.GreetingInfo;
import store.LocalUserStore;

/**
 * The assistant's greetings by key, as the company configured them ("xiaoluo_greetings":
 * {key: {name, content, url}}).
 */
public final class XiaoluoManager {

    private static final XiaoluoManager INSTANCE = new XiaoluoManager();

    public static XiaoluoManager getInstance() {
        return INSTANCE;
    }

    private XiaoluoManager() {
    }

    /**
     * The greeting of the key; null when none is configured.
     */
    public GreetingInfo getGreeting(String key) {
        String json = LocalUserStore.getInstance().getString("xiaoluo_greetings");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject greeting = new JSONObject(json).optJSONObject(key);
            return greeting == null ? null : new GreetingInfo(greeting.optString("name"),
                    greeting.optString("content"), greeting.optString("url"));
        } catch (JSONException e) {
            return null;
        }
    }
}
