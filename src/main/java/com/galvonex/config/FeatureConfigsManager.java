package com.galvonex.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.core.AppGlobals;
import app.prefs.YzjPrefs;
import common.DataRequest;
import logging.Logger;

/**
 * Feature switches the server sends, kept in SharedPreferences so they hold from the next start
 * on. Fetched after each login; each new set goes to update.
 */
public final class FeatureConfigsManager {

    private static final String TAG = "FeatureConfigsManager";
    private static final String PREFS = "feature_configs";
    private static final String KEY = "configs";

    private static final FeatureConfigsManager INSTANCE = new FeatureConfigsManager();

    private JSONObject configs;

    private FeatureConfigsManager() {
    }

    public static FeatureConfigsManager getInstance() {
        return INSTANCE;
    }

    public static FeatureConfigsManager getINSTANCE() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppGlobals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Asks the server for the current company's switches.
     */
    public void fetch() {
        NetManager.getInstance().sendRequest(new DataRequest("gateway/config/featureConfigs", new HashMap<>(),
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        try {
                            update(new JSONObject(result));
                        } catch (JSONException e) {
                            Logger.error(TAG, "configs unreadable", e);
                        }
                    }
                }));
    }

    /**
     * Replaces the stored switches with the given set; its screenshot code (absent: -1, the
     * "screenshotEnable" switch decides) goes to the company's store, where screens read it.
     */
    public synchronized void update(JSONObject newConfigs) {
        configs = newConfigs == null ? new JSONObject() : newConfigs;
        prefs().edit().putString(KEY, configs.toString()).apply();
        YzjPrefs.getInstance().putInt("screenshotAllowCode", configs.optInt("screenshotAllowCode", -1));
    }

    private synchronized JSONObject configs() {
        if (configs == null) {
            String stored = prefs().getString(KEY, null);
            configs = new JSONObject();
            if (stored != null) {
                try {
                    configs = new JSONObject(stored);
                } catch (JSONException e) {
                    Logger.error(TAG, "stored configs unreadable", e);
                }
            }
        }
        return configs;
    }

    /**
     * A switch may come as a boolean, "true"/"false" or a number (non-zero is on).
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = configs().opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    public String getStringConfig(String key, String defaultValue) {
        Object value = configs().opt(key);
        return value == null || value == JSONObject.NULL ? defaultValue : String.valueOf(value);
    }
}
