/*
 * Loads a single check point for editing and saves an edited one, reporting each outcome to the
 * PointEditCallback given in the constructor. Both requests go through NetManager and report back
 * in their response callbacks. Saving packs the point into pipe-separated strings and sends the
 * other points as JSON, leaving out the point being edited.
 */
package com.galvonex.checkin.homepage.model;

import com.google.gson.Gson;
import com.sjyl.yzj.R;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.galvonex.checkin.request.DAttendFindPoint4EditRequest;
import com.galvonex.checkin.request.DAttendSavePointRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import base.AppContext;
import app.util2.StringUtils;

public class PointEditModel {

    private PointEditCallback callback;

    public PointEditModel(PointEditCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns an empty string for a null or empty list. Otherwise it drops every point whose
     * pointId equals excludePointId, ignoring case, and serializes the rest with Gson. For
     * example, points p1, P2 and p3 with excludePointId p2 give a JSON array of p1 and p3. A null
     * excludePointId keeps all points.
     */
    private String buildExcludeJson(String excludePointId, List<SignPointInfo> allPoints) {
        if (allPoints == null || allPoints.isEmpty()) {
            return "";
        }
        List<SignPointInfo> pointList = new ArrayList<>();
        for (SignPointInfo info : allPoints) {
            if (excludePointId != null
                    && excludePointId.equalsIgnoreCase(info.pointId)) {
                continue;
            }
            pointList.add(info);
        }
        return new Gson().toJson(pointList);
    }

    public interface PointEditCallback {
        void onPointFetched(boolean success, List<CheckPointInfo> points);

        void onSavePointResult(boolean success, String attendSetId, String errorMsg);
    }

    public void fetchPoint(String pointId) {
        DAttendFindPoint4EditRequest request = new DAttendFindPoint4EditRequest(new Response.Callback<CheckPointInfo>() {
            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onPointFetched(false, null);
                }
            }

            @Override
            protected void onSuccess(CheckPointInfo pointInfo) {
                // On success the callback receives a list holding exactly the one fetched point.
                List<CheckPointInfo> result = new ArrayList<>();
                result.add(pointInfo);
                if (callback != null) {
                    callback.onPointFetched(true, result);
                }
            }
        });
        request.setParams(pointId);
        NetManager.getInstance().sendRequest(request);
    }

    public void savePoint(CheckPointInfo info, List<SignPointInfo> allPoints) {
        DAttendSavePointRequest request = new DAttendSavePointRequest(new Response.Callback<JSONObject>() {
            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onSavePointResult(false, null, AppContext.get().getResources().getString(R.string.network_error));
                }
            }

            @Override
            protected void onSuccess(JSONObject json) {
                try {
                    // Both a null body and success false end in the else branch. With a null body,
                    // json.optString throws, and the catch reports the network error text instead.
                    if (json != null && json.optBoolean("success")) {
                        if (callback != null) {
                            // A missing data object makes this line throw, which also ends in the
                            // catch with the network error message.
                            String attendanceSetId = json.optJSONObject("data").optString("attendanceSetId");
                            callback.onSavePointResult(true, attendanceSetId, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onSavePointResult(false, null, json.optString("errorMsg"));
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onSavePointResult(false, null, AppContext.get().getResources().getString(R.string.network_error));
                    }
                }
            }
        });

        // The first argument joins name, address, remark, longitude, latitude and offset with
        // pipes, and an empty remark becomes an empty field. For name A, address B, no remark, lng
        // 120.1, lat 30.2 and offset 200, it reads A|B||120.1|30.2|200. The second argument joins
        // the four work-time bounds the same way.
        request.setParams(info.positionName + "|" + info.address + "|" +
                        (StringUtils.isEmpty(info.positionNameRemark) ? "" : info.positionNameRemark) +
                        "|" + info.lng + "|" + info.lat + "|" + info.offset
                , info.startWorkBegin + "|" + info.startWorkEnd + "|"
                        + info.endWorkBegin + "|" + info.endWorkEnd,
                buildExcludeJson(info.id, allPoints),
                info.clockInSectionTimes
        );
        NetManager.getInstance().sendRequest(request);
    }

}
