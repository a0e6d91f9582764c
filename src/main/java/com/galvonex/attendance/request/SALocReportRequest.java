/*
 * Builds a form request that reports coordinates, the time-zone offset and Wi-Fi identifiers to
 * the attendance service, then hands the raw JSON reply to the listener. Callers set values with
 * setParams, and the network layer then reads getParams and getHeaders. getParams caches the map
 * it builds, so getHeaders can sign that map.
 */
package com.galvonex.attendance.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.util.AttendFeatureUtil;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util2.StringUtils;

/**
 * Description: 上传位置信息接口
 */
public class SALocReportRequest extends Request<JSONObject> {
    /**
     * Holds the last map built by getParams. It stays null until getParams runs, so the smartSign
     * header depends on getParams having been called first.
     */
    private Map<String, String> mParams;
    private double longitude;
    private double latitude;
    private long mRawOffset;
    private String mBssid;
    private String mSsid;

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("smartSign", AttendFeatureUtil.getSmartSign(mParams));
        map.put("ua-sign", String.valueOf(0));
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Zero means unset. With longitude 120.5 and latitude 0, only longitude=120.5 is sent and
        // the latitude key is dropped.
        if (longitude != 0) {
            map.put("longitude", String.valueOf(longitude));
        }
        if (latitude != 0) {
            map.put("latitude", String.valueOf(latitude));
        }
        // Always sent, even when the offset is 0.
        map.put("rawOffset", String.valueOf(mRawOffset));
        if (!StringUtils.isEmpty(mBssid)) {
            map.put("bssid", mBssid);
        }
        if (!StringUtils.isEmpty(mSsid)) {
            map.put("ssid", mSsid);
        }
        mParams = map;
        return map;
    }

    public void setParams(double longitude, double latitude, long rawOffset, String bssid, String ssid) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.mRawOffset = rawOffset;
        this.mBssid = bssid;
        this.mSsid = ssid;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String s) throws ParseException {
        // Any failure to build a JSONObject, such as an empty or non-object body, is rethrown as
        // the SDK's ParseException.
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SALocReportRequest(Response.Listener<JSONObject> listener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/assist/report"), listener);
    }
}
