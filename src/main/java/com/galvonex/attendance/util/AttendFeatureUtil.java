package com.galvonex.attendance.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import app.config.AppCredentials;
import app.core.AppGlobals;

/**
 * Attendance features: the company's sync switch, the current Wi-Fi, the signature of clock-in
 * requests and the attendance caches.
 */
public final class AttendFeatureUtil {

    private static final String CACHE_DIR = "attendance";
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private static volatile boolean syncEnabled;

    private AttendFeatureUtil() {
    }

    /**
     * Whether the company turned on syncing of clock records (from its attendance settings).
     */
    public static boolean isSyncEnabled() {
        return syncEnabled;
    }

    public static void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    /**
     * The connected Wi-Fi's name without quotes, or null when not on Wi-Fi.
     */
    public static String getWifiSsid() {
        WifiInfo info = wifiInfo();
        if (info == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The connected access point's MAC, or null when not on Wi-Fi.
     */
    public static String getWifiBssid() {
        WifiInfo info = wifiInfo();
        return info == null ? null : info.getBSSID();
    }

    private static WifiInfo wifiInfo() {
        WifiManager manager = (WifiManager) AppGlobals.getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (manager == null || !manager.isWifiEnabled()) {
            return null;
        }
        WifiInfo info = manager.getConnectionInfo();
        return info == null || info.getNetworkId() == -1 && TextUtils.isEmpty(info.getBSSID()) ? null : info;
    }

    /**
     * The "smartSign" header of a clock-in request: SHA-256 over the parameters sorted by name
     * ("k1=v1&k2=v2..."), salted with the app's sign salt, in lower-case hex. Null params sign as
     * empty.
     */
    public static String getSmartSign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
        }
        text.append(AppCredentials.getSignSalt());
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getSmartSignSignatureStr(Map<String, String> params) {
        return getSmartSign(params);
    }

    /**
     * Deletes the attendance files kept in the app's cache.
     */
    public static void clearCache(Context context) {
        deleteTree(new File(context.getCacheDir(), CACHE_DIR));
    }

    /**
     * Forgets the company's attendance settings held in memory.
     */
    public static void clearData() {
        syncEnabled = false;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
