/*
 * Builds the form request for an in-office clock-in and parses the reply into SAttendSign.
 * setParams stores all inputs, getParams turns them into a form map and caches it in mParams, and
 * getHeaders signs that cached map. Headers therefore reflect whatever getParams built last. Error
 * replies are logged before the default handling runs.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import app.util2.AppUtils;
import app.util2.StringUtils;

/**
 * Description: 内勤打卡
 */
public class SAttSignInRequest extends Request<SAttendSign> {
    /**
     * Stays null until getParams runs; getHeaders reads it.
     */
    private Map<String, String> mParams;
    private String mGroupId;
    private int mGroupVersion;
    private double mLat;
    private double mLng;
    private List<String> mPhotoIds;
    private String mRemarks;
    private String mBSsid;
    private String mSsid;
    private String mFaceToken;
    private int mRawOffset;
    private SAExcData mExcData;
    private String mRecordId;

    /**
     * Copies only the non-empty exception fields, so an SAExcData holding just a reason sends
     * excepReason alone. A null SAExcData adds nothing.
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

        if (!StringUtils.isEmpty(mGroupId)) {
            map.put("groupId", mGroupId);
        }
        // groupVersion is always sent, even as 0, unlike the optional fields around it; rawOffset
        // below is sent the same way.
        map.put("groupVersion", String.valueOf(mGroupVersion));
        // A coordinate of exactly 0 is treated as absent and left out.
        if (mLat != 0) {
            map.put("lat", String.valueOf(mLat));
        }
        if (mLng != 0) {
            map.put("lng", String.valueOf(mLng));
        }
        if (!StringUtils.isEmpty(mBSsid)) {
            // The BSSID is upper-cased before sending, so lower-case hex letters go out in upper
            // case.
            map.put("bssid", mBSsid.toUpperCase());
        }
        if (!StringUtils.isEmpty(mSsid)) {
            map.put("ssid", mSsid);
        }
        if (!StringUtils.isEmpty(mFaceToken)) {
            map.put("faceToken", mFaceToken);
        }
        if (!AppUtils.isCollectionEmpty(mPhotoIds)) {
            // Photo ids are sent as one JSON array string: ids a and b become ["a","b"]. An empty
            // or null list leaves the key out.
            map.put("photoIds", new JSONArray(mPhotoIds).toString());
        }
        if (!StringUtils.isEmpty(mRemarks)) {
            map.put("remarks", mRemarks);
        }
        map.put("rawOffset", String.valueOf(mRawOffset));
        if (!StringUtils.isEmpty(mRecordId)) {
            map.put("recordId", mRecordId);
        }
        // Exception fields are added after every other key, and none of their keys overlap with
        // the earlier ones.
        injectClockException(map);
        // Cached so that getHeaders signs exactly this map.
        mParams = map;
        return map;
    }

    @Override
    protected boolean handleErrorResponse(int errorCode, String errorMsg, String data) {
        // Logs the code, message and data, then leaves the return value to the base class.
        Logger.info("smart-att", "内勤打卡错误:::errorCode=" + errorCode + "，errorMsg=" + errorMsg + ",dataJson=" + data);
        return super.handleErrorResponse(errorCode, errorMsg, data);
    }

    /**
     * Arguments arrive with ssid before bssid. Nothing is validated here, and empty strings behave
     * like null when the map is built.
     */
    public void setParams(String groupId, int groupVersion, double lat, double lng, String ssid,
                          String bssid, List<String> photoIds, String remarks, String faceToken,
                          int rawOffset, SAExcData excData, String recordId) {
        this.mBSsid = bssid;
        this.mSsid = ssid;
        this.mGroupId = groupId;
        this.mGroupVersion = groupVersion;
        this.mLat = lat;
        this.mLng = lng;
        this.mPhotoIds = photoIds;
        this.mRemarks = remarks;
        this.mFaceToken = faceToken;
        this.mRawOffset = rawOffset;
        this.mExcData = excData;
        this.mRecordId = recordId;
    }

    @Override
    protected SAttendSign parse(String s) throws ParseException {
        try {
            Logger.info("smart-att", "内勤打卡返回:::" + s);
            // An empty reply gives the listener null rather than an exception; Gson errors become
            // ParseException.
            return !TextUtils.isEmpty(s) ? AttendJsonUtils.getGson().fromJson(s, SAttendSign.class) : null;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SAttSignInRequest(Response.Listener<SAttendSign> listener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/sign/signIn"), listener);
    }
}
