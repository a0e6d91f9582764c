/*
 * Sends check-in group requests through NetManager and reports each outcome to the one
 * GroupCallback given in the constructor. The requests cover group lists, group setup, joining or
 * leaving a group, saving a setup, and adding departments and users. Every response handler checks
 * that the callback is not null before calling it. signGroup reports through dispatchGroupResult,
 * where the type value is both sent to the server and used to pick the callback method.
 */
package com.galvonex.checkin.homepage.model;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galvonex.checkin.domain.CheckinGroupUser;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.request.DAttendAddSignGroupRequest;
import com.galvonex.checkin.request.DAttendGroupListRequest;
import com.galvonex.checkin.request.DAttendPointSetupRequest;
import com.galvonex.checkin.request.DAttendSaveGroupRequest;
import com.galvonex.checkin.request.DAttendSignGroupRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignGroupModel {

    public SignGroupModel(GroupCallback callback) {
        this.callback = callback;
    }

    private GroupCallback callback;

    public interface GroupCallback {
        void onGroupListLoaded(boolean success, List<SignGroupInfo> groupList);

        void onSignGroupResult(boolean success, SignGroupInfo groupInfo);

        void onGroupAdded(boolean success, @Nullable List<String> addedGroupIds, @Nullable List<String> addedUserIds);

        void onGroupLoaded(boolean success, SignGroupInfo groupInfo);

        void onGroupSaved(boolean success, String errorMsg);

        void onSetupLoaded(boolean success, SignGroupSetupInfo setupInfo);
    }

    /**
     * Maps each department to its departmentId in order; a null list gives an empty list, so the
     * request always receives a list.
     */
    private List<String> toDeptIds(List<SignDepartmentInfo> signDepartmentList) {
    	List<String> deptIds = new ArrayList<>();
    	if (signDepartmentList == null)
    		return deptIds;
    	for (SignDepartmentInfo info : signDepartmentList) {
    		deptIds.add(info.departmentId);
		}
    	return deptIds;
    }
    
    /**
     * Works like toDeptIds but for users, using getId; a null list likewise gives an empty one.
     */
    private List<String> toUserIds(List<CheckinGroupUser> users) {
    	List<String> userIds = new ArrayList<>();
    	if (users == null)
    	    return userIds;
    	for (CheckinGroupUser info : users) {
    		userIds.add(info.getId());
		}
    	return userIds;
    }

    /**
     * 按 targetParam 做对应回调
     */
    private void dispatchGroupResult(int targetParam, boolean success, SignGroupInfo info, SignGroupInfo groupInfo) {
        if (0 == targetParam || 1 == targetParam) {
            if (callback != null) {
                callback.onSignGroupResult(success, !success ? null : info);
            }
        } else if (2 == targetParam) {
            if (callback != null) {
                callback.onGroupLoaded(success, groupInfo);
            }
        }
    }

    /**
     * 查看签到组列表
     */
    public void fetchGroupList(int pageIndex, int pageSize) {
        DAttendGroupListRequest request = new DAttendGroupListRequest(new Response.Callback<List<SignGroupInfo>>() {
            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onGroupListLoaded(false, null);
                }
            }

            @Override
            protected void onSuccess(List<SignGroupInfo> infoList) {
                if (callback != null) {
                    callback.onGroupListLoaded(true, infoList);
                }
            }
        });
        request.setParams(pageIndex, pageSize);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 获取签到组设置
     */
    public void fetchSetup() {
        DAttendPointSetupRequest request = new DAttendPointSetupRequest(new Response.Callback<JSONObject>() {
            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onSetupLoaded(false, null);
                }
            }

            @Override
            protected void onSuccess(JSONObject json) {
                // A response with success false, or with no body, makes no call to the callback at
                // all.
                try {
                    if (json != null && json.optBoolean("success")) {
                        if (callback != null) {
                            // The data object is turned back into text and parsed with Gson into
                            // SignGroupSetupInfo. A missing data object throws, and the catch
                            // reports it as a failure.
                            callback.onSetupLoaded(true, new Gson().fromJson(json.optJSONObject("data").toString(), SignGroupSetupInfo.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onSetupLoaded(false, null);
                    }
                }

            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 加入或退出组或转组
     */
    public void signGroup(int type, SignGroupInfo info) {
        DAttendSignGroupRequest request = new DAttendSignGroupRequest(new Response.Callback<SignGroupInfo>() {
            @Override
            protected void onFail(NetworkException e) {
                // The group passed in is forwarded so the type 2 case can report it even when the
                // request fails.
                dispatchGroupResult(type, false, null, info);
            }

            @Override
            protected void onSuccess(SignGroupInfo result) {
                dispatchGroupResult(type, true, result, info);
            }
        });
        request.setParams(type, info);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 保存签到组
     */
    public void saveGroup(SignGroupSetupInfo info) {
        DAttendSaveGroupRequest request = new DAttendSaveGroupRequest(new Response.Callback<String>() {
            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onGroupSaved(false, null);
                }
            }

            @Override
            protected void onSuccess(String errMsg) {
                if (callback != null) {
                    callback.onGroupSaved(true, errMsg);
                }
            }
        });
        request.setParams(info);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 添加组成员
     */
    public void addSignGroup(SignGroupInfo info) {
        DAttendAddSignGroupRequest request = new DAttendAddSignGroupRequest(new Response.Callback<DAttendAddSignGroupRequest.Result>() {
            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onGroupAdded(false, null, null);
                }
            }

            @Override
            protected void onSuccess(DAttendAddSignGroupRequest.Result addedGroup) {
                // The ids come from the server result, not from the lists that were sent, so the
                // callback sees what the server reports as added.
                List<String> deptIds = addedGroup.getDeptIds();
                List<String> userIds = addedGroup.getUserIds();
                if (callback != null) {
                    callback.onGroupAdded(true, deptIds, userIds);
                }
            }
        });
        // The group's departments and users are reduced to id lists and sent together with the
        // group id.
        request.setDeptIds(toDeptIds(info.getSignDeptList()));
        request.setUserIds(toUserIds(info.getUsers()));
        request.setAttSetGroupId(info.getGroupId());
        NetManager.getInstance().sendRequest(request);
    }

}
