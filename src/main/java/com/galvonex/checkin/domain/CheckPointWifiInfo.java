/*
 * Holds one Wi-Fi check point (BSSID, SSID, last-used date and type), built either empty through
 * the public constructor or from a JSON object through the package-private one.
 */
package com.galvonex.checkin.domain;

import com.sjyl.yzj.R;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

import app.util2.AppUtils;

public class CheckPointWifiInfo implements Serializable, IProguardKeeper {
    public int type;

    public String bssid;
    public String ssid;
    public String lastUsedDate;
    /**
     * Set only when the incoming SSID ended with the localized duplicate-name suffix; the SSID
     * then keeps only the part before it.
     */
    public boolean isRepeat;

    public CheckPointWifiInfo() {

    }

    /**
     * optString and optInt return an empty string and 0 for absent keys, so ssid is never null
     * here and the endsWith check below cannot throw on a missing key.
     */
    CheckPointWifiInfo(JSONObject json) {
        bssid = json.optString("bssid");
        ssid = json.optString("ssid");
        // 重名的 ssid 带有后缀，去掉末尾 3 个字符
        if(ssid.endsWith(AppUtils.getString2(R.string.rename_))){
            isRepeat = true;
            ssid = ssid.substring(0,ssid.length() -3);
        }
        lastUsedDate = json.optString("lastUsedDate");
        type = json.optInt("type");
    }
}
