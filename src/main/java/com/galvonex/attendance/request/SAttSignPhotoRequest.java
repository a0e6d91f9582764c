/*
 * Builds the photo-clock submission request and parses its reply into SAttendSign. A caller fills
 * the fields through setParams or setUploadSource, and the network layer then calls getParams and
 * getHeaders. getParams stores the map it builds in mParams, and getHeaders signs that stored map,
 * so the signature covers the fields only when getParams has already run. Error replies are logged
 * and then passed to the base handling.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAExcData;
import com.galvonex.attendance.data.SAOfflinePhotoData;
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
 * 拍照后提交
 */
public class SAttSignPhotoRequest extends Request<SAttendSign> {

    private String mGroupId;
    private int mGroupVersion;
    private List<String> mPhotoIds;
    private String mRemark;

    private String mSignType;
    private long mClockTime;
    private int mRawOffset;
    /**
     * Holds the last map built by getParams. It stays null until then and is the input to the
     * smartSign header.
     */
    private Map<String, String> mParams;

    private SAExcData mExcData;

    /**
     * Adds each exception field under excepInfo, excepReason or status only when it is non-empty.
     * A null mExcData adds nothing.
     */
    private void injectClockException(Map<String, String> params) {
        if (mExcData != null) {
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
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> heards = super.getHeaders();
        // Reads the stored mParams instead of rebuilding the map, so this header reflects whatever
        // getParams last produced, and receives null if getParams has not run yet.
        heards.put("smartSign", AttendFeatureUtil.getSmartSign(mParams));
        heards.put("ua-sign", String.valueOf(0));
        return heards;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.isEmpty(mGroupId)) {
            params.put("groupId", mGroupId);
        }
        // groupVersion and rawOffset are always sent, even when 0, while the optional fields are
        // left out when empty.
        params.put("groupVersion", String.valueOf(mGroupVersion));
        if (!AppUtils.isEmpty(mPhotoIds)) {
            // The id list is sent as one JSON array string, so ids a and b become ["a","b"].
            params.put("photoIds", new JSONArray(mPhotoIds).toString());
        }
        // -1 marks a missing clock time and leaves the key out. If no setter was called, the field
        // keeps its default of 0 and clockTime 0 is sent.
        if (mClockTime != -1) {
            params.put("clockTime", String.valueOf(mClockTime));
        }
        if (!StringUtils.isEmpty(mRemark)) {
            params.put("remarks", mRemark);
        }
        if (!StringUtils.isEmpty(mSignType)) {
            params.put("signType", mSignType);
        }
        params.put("rawOffset", String.valueOf(mRawOffset));
        injectClockException(params);
        mParams = params;
        return params;
    }

    @Override
    protected boolean handleErrorResponse(int errorCode, String errorMsg, String dataJson) {
        Logger.log("smart-att", "拍照打卡错误:::errorCode=" + errorCode +
                "，errorMsg=" + errorMsg + ",dataJson=" + dataJson);
        return super.handleErrorResponse(errorCode, errorMsg, dataJson);
    }

    /**
     * Overwrites every field, including mExcData, which may be null here, so nothing from an
     * earlier setUploadSource call survives.
     */
    public void setParams(String groupId, int groupVersion, long clockTime, String signType, List<String> photoIds,
                          String remark, int rawOffset, SAExcData excData) {
        mGroupId = groupId;
        mGroupVersion = groupVersion;
        mPhotoIds = photoIds;
        mRemark = remark;
        mSignType = signType;
        mClockTime = clockTime;
        mRawOffset = rawOffset;
        mExcData = excData;
    }

    public void setUploadSource(SAOfflinePhotoData source) {
        mGroupId = source.getGroupId();
        mGroupVersion = source.getGroupVersion();
        mPhotoIds = source.getPhotoIds();
        mRemark = source.getRemark();
        mSignType = source.getActionType();
        mClockTime = source.getClockTime();
        mRawOffset = source.getRawOffset();
        // Always builds a new SAExcData from the offline record's three fake values, even when
        // they are empty. injectClockException then skips the empty ones.
        mExcData = new SAExcData(source.getFakeSignature(),
                source.getFakeReason(),
                source.getFakeJson());
    }

    public SAttSignPhotoRequest(Response.Listener<SAttendSign> listener) {
        super(1,
                UrlUtils.buildUrl("/smartatt-sign/sign/signPhoto"),
                listener);
    }

    @Override
    protected SAttendSign parse(String rawJson) throws ParseException {
        try {
            Logger.log("smart-att", "拍照打卡返回:::" + rawJson);
            // An empty body yields null rather than an error, and any Gson failure is rethrown
            // wrapped in ParseException.
            return (TextUtils.isEmpty(rawJson)) ? null
                    : AttendJsonUtils.getGson().fromJson(rawJson, SAttendSign.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
