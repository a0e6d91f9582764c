/*
 * Builds the form request for clocking in when the user has no attendance rule. It sends location,
 * Wi-Fi, place names, a face token and optional exception info, and parses the reply into
 * SAttendSign. getParams must run before getHeaders, because the smartSign header is computed from
 * the map getParams caches in mParams. Unlike the group-based requests, it sends no group id or
 * version.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAExcData;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.util.AttendFeatureUtil;
import com.galvonex.attendance.util.AttendJsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

import app.util2.StringUtils;

/**
 * Description: 无规则用户打卡
 */
public class SAttSignNoTypeRequest extends Request<SAttendSign> {
    /**
     * Null until getParams has run once; getHeaders reads it.
     */
    private Map<String, String> mParams;
    private double mLat;
    private double mLng;
    private String mPositionName;
    private String mPositionDetail;
    private String mBSsid;
    private String mSsid;
    private String mFaceToken;
    private int mRawOffset;
    private SAExcData mExcData;

    /**
     * Adds excepInfo, excepReason and status only when each one is non-empty. A null SAExcData
     * leaves the map unchanged.
     */
    private void injectClockException(Map<String, String> params) {
        if (mExcData == null) {
            return;
        }
        if (!StringUtils.isEmpty(mExcData.excepInfo)) {
            params.put("excepInfo", mExcData.excepInfo);
        }
        if (!StringUtils.isEmpty(mExcData.excepReason)) {
            params.put("excepReason", mExcData.excepReason);
        }
        if (!StringUtils.isEmpty(mExcData.status)) {
            params.put("status", mExcData.status);
        }
    }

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

        // Zero coordinates are skipped, so a fix with latitude 0 sends no lat key.
        if (mLat != 0) {
            map.put("lat", String.valueOf(mLat));
        }
        if (mLng != 0) {
            map.put("lng", String.valueOf(mLng));
        }
        if (!StringUtils.isEmpty(mBSsid)) {
            // The BSSID is sent upper-cased.
            map.put("bssid", mBSsid.toUpperCase());
        }
        if (!StringUtils.isEmpty(mSsid)) {
            map.put("ssid", mSsid);
        }
        // The place name and place detail are optional and independent of each other, so either
        // can be sent alone.
        if (!StringUtils.isEmpty(mPositionDetail)) {
            map.put("positionDetail", mPositionDetail);
        }
        if (!StringUtils.isEmpty(mPositionName)) {
            map.put("positionName", mPositionName);
        }
        // rawOffset is the only key sent on every call, even when it is 0.
        map.put("rawOffset", String.valueOf(mRawOffset));
        if (!StringUtils.isEmpty(mFaceToken)) {
            map.put("faceToken", mFaceToken);
        }
        injectClockException(map);
        mParams = map;
        return map;
    }

    @Override
    protected boolean handleErrorResponse(int errorCode, String errorMsg, String data) {
        // Logs the code, message and data, then keeps the base class's decision.
        Logger.info("smart-att", "无规则打卡错误:::errorCode=" + errorCode + "，errorMsg=" + errorMsg + ",dataJson=" + data);
        return super.handleErrorResponse(errorCode, errorMsg, data);
    }

    /**
     * Only stores the inputs; the map is built later in getParams. Calling setParams again before
     * sending changes what is sent.
     */
    public void setParams(double lat, double lng, String ssid, String bssid, String positionName,
                          String positionDetail, int rawOffset, String faceToken, SAExcData excData) {
        this.mBSsid = bssid;
        this.mSsid = ssid;
        this.mLat = lat;
        this.mLng = lng;
        this.mPositionName = positionName;
        this.mPositionDetail = positionDetail;
        this.mRawOffset = rawOffset;
        this.mExcData = excData;
        this.mFaceToken = faceToken;
    }

    @Override
    protected SAttendSign parse(String s) throws ParseException {
        try {
            Logger.info("smart-att", "无规则打卡返回:::" + s);
            // An empty reply maps to null, and a Gson failure is wrapped in ParseException.
            return !TextUtils.isEmpty(s) ? AttendJsonUtils.getGson().fromJson(s, SAttendSign.class) : null;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SAttSignNoTypeRequest(Response.Listener<SAttendSign> listener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/sign/signNoType"), listener);
    }
}
