/*
 * Reports the device's Wi-Fi state to the page on the main thread. It sends "isWifi" as the string
 * "true" or "false". When Wi-Fi is enabled and the connection has completed supplicant
 * association, it adds a one-entry "list" with the current ssid, bssid and isLink "true", and
 * marks success. Otherwise "list" is null and success is false.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.checkin.AttendanceUtils;
import bridge.OperationCallback;
import bridge.OperationRequest;
import app.util2.AppUtils.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiInfoOperation extends BaseJsOperation {

    public WifiInfoOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Assigned inside the runnable on each call rather than in the constructor.
     */
    private WifiManager wifiManager = null;

    private List<ScanResult> scanResults = null;

    @Override
    public void execute(OperationRequest request, OperationCallback callback) throws Exception {
        callback.setAsync(true);
        postOnMain(new Runnable() {

            @Override
            public void run() {
                JSONObject jo = new JSONObject();
                boolean success = false;
                try {
                    if (NetworkUtils.isWifiConnected()) {
                        jo.put("isWifi", "true");
                    } else {
                        jo.put("isWifi", "false");
                    }

                    wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled() || !isAssociated(wifiManager.getConnectionInfo())) {
                        // Putting null removes "list" from the object, so in this case the page
                        // sees no list key at all.
                        jo.put("list", null);
                    } else {
                        // startScan only requests a new scan; getScanResults returns whatever
                        // results the system already holds.
                        wifiManager.startScan();
                        scanResults = wifiManager.getScanResults();
                        wifiManager.getConfiguredNetworks();
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                        JSONArray ja = new JSONArray();
                        JSONObject jo2 = new JSONObject();
                        String ssid = wifiInfo.getSSID();

                        // 去掉 SSID 两端的引号
                        if (!TextUtils.isEmpty(ssid) && ssid.length() >= 3) {
                            String temp = ssid.substring(1, ssid.length());
                            ssid = temp.substring(0, temp.length() - 1);
                        }

                        // The bssid comes from AttendanceUtils rather than from wifiInfo.
                        String bssid = AttendanceUtils.getCurrentBssid();

                        jo2.put("ssid", ssid);
                        jo2.put("bssid", bssid);
                        jo2.put("isLink", "true");
                        ja.put(jo2);
                        jo.put("list", ja);
                        success = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.setSuccess(success);
                response.setData(jo);
                response.finish();
            }
        });

    }

    /**
     * A connection that is still authenticating or scanning counts as not associated.
     */
    private static boolean isAssociated(WifiInfo info) {
        return info != null && info.getSupplicantState() == SupplicantState.COMPLETED;
    }
}
