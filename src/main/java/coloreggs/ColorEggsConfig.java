package coloreggs;

import android.text.TextUtils;

import org.json.JSONObject;

import config.AppConfig;

/**
 * Overrides that the team config carries under "colorEggs": keywords by name
 * ("keywords"), light-app ids ("appIds") and light-app URL prefixes ("appUrls"). Without an
 * override each getter returns its plain value.
 */
public final class ColorEggsConfig {

    private static volatile JSONObject config = new JSONObject();

    private ColorEggsConfig() {
    }

    /**
     * Takes the "colorEggs" object of the team config JSON; a config without it clears the
     * overrides.
     */
    public static void update(JSONObject teamConfig) {
        JSONObject eggs = teamConfig == null ? null : teamConfig.optJSONObject("colorEggs");
        config = eggs != null ? eggs : new JSONObject();
    }

    /**
     * The keyword configured for the text, else the text itself.
     */
    public static String getKeyword(String text) {
        return lookup("keywords", text, text);
    }

    public static String getAppId(String appId) {
        return lookup("appIds", appId, appId);
    }

    /**
     * URL prefix of the light app; the server address when none is configured.
     */
    public static String getAppUrlPrefix(String appId) {
        return lookup("appUrls", appId, AppConfig.baseUrl);
    }

    private static String lookup(String section, String key, String fallback) {
        JSONObject map = config.optJSONObject(section);
        if (map == null || key == null) {
            return fallback;
        }
        String value = map.optString(key, null);
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
