/*
 * Builds the form request for an out-of-office clock-in, carrying group, location, Wi-Fi, place,
 * photo, face-token and exception data, and parses the reply into SAttendSign. setParams only
 * stores values. getParams assembles the form map when the request is sent, reading the
 * auto-approval setting at that point, and caches the map in mParams so getHeaders signs the same
 * map. If getHeaders is called before getParams, it passes null to the signer.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAExcData;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.util.AttendApprovalUtils;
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
 * Description: 外勤打卡
 */
public class SAttSignOutRequest extends Request<SAttendSign> {
    /**
     * Cache of the last built form map; null before getParams runs.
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
    private String mPositionName;
    private String mPositionDetail;
    private String mSimpleDetail;
    /**
     * Always sent, as "true" or "false".
     */
    private boolean mHidePositionDetail;
    private String mFaceToken;
    private int mRawOffset;
    private SAExcData mExcData;
    private String mRecordId;

    /**
     * Only non-empty exception fields are copied, and a null SAExcData adds none.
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
        // groupVersion, hidePositionDetail, simpleDetail, rawOffset and closeAutoApproval appear
        // on every request; every other key is optional.
        map.put("groupVersion", String.valueOf(mGroupVersion));
        map.put("hidePositionDetail", String.valueOf(mHidePositionDetail));
        // A coordinate equal to 0 is treated as unset and left out.
        if (mLat != 0) {
            map.put("lat", String.valueOf(mLat));
        }
        if (mLng != 0) {
            map.put("lng", String.valueOf(mLng));
        }
        if (!StringUtils.isEmpty(mBSsid)) {
            // The BSSID is sent exactly as given, with no case change.
            map.put("bssid", mBSsid);
        }
        if (!StringUtils.isEmpty(mSsid)) {
            map.put("ssid", mSsid);
        }
        // simpleDetail is never omitted: a null or empty value is sent as an empty string.
        if (!StringUtils.isEmpty(mSimpleDetail)) {
            map.put("simpleDetail", mSimpleDetail);
        } else {
            map.put("simpleDetail", "");
        }
        map.put("rawOffset", String.valueOf(mRawOffset));
        if (!AppUtils.isCollectionEmpty(mPhotoIds)) {
            // Photo ids are serialized into one JSON array string, for example ["p1","p2"]. An
            // empty or null list drops the key.
            map.put("photoIds", new JSONArray(mPhotoIds).toString());
        }
        if (!StringUtils.isEmpty(mRemarks)) {
            map.put("remarks", mRemarks);
        }
        if (!StringUtils.isEmpty(mPositionName)) {
            map.put("positionName", mPositionName);
        }
        if (!StringUtils.isEmpty(mPositionDetail)) {
            map.put("positionDetail", mPositionDetail);
        }
        if (!StringUtils.isEmpty(mFaceToken)) {
            map.put("faceToken", mFaceToken);
        }

        // Read from AttendApprovalUtils each time getParams runs, not passed in through setParams,
        // so the value reflects the setting at send time.
        map.put("closeAutoApproval", String.valueOf(AttendApprovalUtils.isAutoApprovalClosed()));
        if (!StringUtils.isEmpty(mRecordId)) {
            map.put("recordId", mRecordId);
        }
        // Exception fields are added after the rest, and their keys do not collide with any
        // earlier key.
        injectClockException(map);
        // Cached for getHeaders so the signature covers this exact map.
        mParams = map;
        return map;
    }

    @Override
    protected boolean handleErrorResponse(int errorCode, String errorMsg, String data) {
        // Logs the code, message and data, then returns the base class's result unchanged.
        Logger.info("smart-att", "外勤打卡错误:::errorCode=" + errorCode + "，errorMsg=" + errorMsg + ",dataJson=" + data);
        return super.handleErrorResponse(errorCode, errorMsg, data);
    }

    /**
     * Takes sixteen arguments in a fixed order. ssid comes before bssid and simpleDetail follows
     * positionDetail, so adjacent String arguments can be swapped without any compile error.
     */
    public void setParams(String groupId, int groupVersion, double lat, double lng, String ssid,
                          String bssid, List<String> photoIds, String remarks, String positionName,
                          String positionDetail, String simpleDetail, boolean hidePositionDetail,
                          String faceToken, int rawOffset, SAExcData excData, String recordId) {
        this.mBSsid = bssid;
        this.mSsid = ssid;
        this.mGroupId = groupId;
        this.mGroupVersion = groupVersion;
        this.mLat = lat;
        this.mLng = lng;
        this.mPhotoIds = photoIds;
        this.mRemarks = remarks;
        this.mPositionName = positionName;
        this.mPositionDetail = positionDetail;
        this.mSimpleDetail = simpleDetail;
        this.mFaceToken = faceToken;
        this.mHidePositionDetail = hidePositionDetail;
        this.mRawOffset = rawOffset;
        this.mExcData = excData;
        this.mRecordId = recordId;
    }

    @Override
    protected SAttendSign parse(String s) throws ParseException {
        try {
            Logger.info("smart-att", "外勤打卡返回:::" + s);
            // An empty reply yields null, and malformed JSON is rethrown as ParseException.
            return !TextUtils.isEmpty(s) ? AttendJsonUtils.getGson().fromJson(s, SAttendSign.class) : null;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SAttSignOutRequest(Response.Listener<SAttendSign> listener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/sign/signOut"), listener);
    }
}
