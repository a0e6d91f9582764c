package com.galvonex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import app.core.AppGlobals;

/**
 * The device id: ANDROID_ID, or a random UUID where there is none, stored so it stays the
 * same across starts.
 */
public final class DeviceIdManager {

    private static final String PREFS = "device_id";
    private static final String KEY = "device_id";
    /** ANDROID_ID value shared by many old devices, so useless as an id. */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static final DeviceIdManager INSTANCE = new DeviceIdManager();

    private volatile String deviceId;

    public interface Callback {
        void onDeviceId(String deviceId);
    }

    private DeviceIdManager() {
    }

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads or creates the id; a null context means the Application.
     */
    public synchronized void init(Context context) {
        if (deviceId != null) {
            return;
        }
        Context ctx = context != null ? context.getApplicationContext() : AppGlobals.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (TextUtils.isEmpty(id)) {
            id = readAndroidId(ctx);
            if (TextUtils.isEmpty(id) || BAD_ANDROID_ID.equals(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            prefs.edit().putString(KEY, id).apply();
        }
        deviceId = id;
    }

    @SuppressLint("HardwareIds")
    private static String readAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceId() {
        if (deviceId == null) {
            init(null);
        }
        return deviceId;
    }

    /**
     * Returns the id and also hands it to the callback.
     */
    public String getDeviceId(Callback callback) {
        String id = getDeviceId();
        if (callback != null) {
            callback.onDeviceId(id);
        }
        return id;
    }
}
