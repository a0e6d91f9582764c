/*
 * Requests the shift sign-in list as a raw JSON body and maps the reply to SAShiftListData. The
 * config from setConfig fills the body. The operation type from setOpType is stamped onto the
 * parsed result, so both setters should run before the request is sent; otherwise the op type
 * stays 0.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.util.AttendJsonUtils;
import com.galvonex.attendance.util.AttendTimeUtil;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 班次签到列表接口
 */
public class SAttShiftSignListRequest extends PureJSONRequest<SAShiftListData> {

    private SAttendConfig mConfig;
    private int mOperateType;

    public void setOpType(int opType) {
        mOperateType = opType;
    }

    public void setConfig(SAttendConfig config) {
        this.mConfig = config;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject pureObject = new JSONObject();
        // A null or invalid config sends "{}" without any of the five keys. rawOffset is taken
        // from the device through AttendTimeUtil, not from the config.
        if (mConfig != null && mConfig.isValid()) {
            pureObject.put("groupId", mConfig.getGroupId()) ;
            pureObject.put("version", mConfig.getGroupVersion()) ;
            pureObject.put("hoursCalcType", mConfig.getHoursCalcType()) ;
            pureObject.put("rawOffset", AttendTimeUtil.getRawOffset()) ;
            pureObject.put("statusCalcType", mConfig.getStatusCalcType()) ;
        }
        return pureObject.toString() ;
    }

    @Override
    protected SAShiftListData parse(String s) throws ParseException {
        try {
            SAShiftListData shiftListData = null;
            // An empty or null body yields null, and in that case the op type is not applied.
            if (!TextUtils.isEmpty(s)) {
                shiftListData = AttendJsonUtils.getGson().fromJson(s, SAShiftListData.class);
            }
            if (shiftListData != null) {
                shiftListData.setOpType(mOperateType);
            }
            return shiftListData;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    public SAttShiftSignListRequest(Response.Listener<SAShiftListData> listener) {
        super(UrlUtils.buildUrl("/smartatt-sign/data/newlist"), listener);
    }
}
