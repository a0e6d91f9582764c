/*
 * Describes one attendance group as read by Gson: its id and name, the sign points and departments
 * it covers, its users and a shift flag, shown as row type 5 in a multi-type list.
 */
package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignGroupInfo extends item.MultiTypeItem implements Serializable, IProguardKeeper {

    @SerializedName("id")
    private String groupId;
    @SerializedName("attendanceSetGroupName")
    private String groupName;
    @SerializedName("attendanceSets")
    private List<SignPointInfo> pointInofs = new ArrayList<>();
    private List<CheckinGroupUser> users;
    @SerializedName("depts")
    private List<SignDepartmentInfo> departmentInfos = new ArrayList<>();
    private boolean isShift;

    /**
     * A JSON null can overwrite the initializer and leave the list null. The getter then replaces
     * it with an empty list, so callers can iterate without a null check. The stored list itself
     * is returned, so changes made to it stay in this object.
     */
    public List<SignDepartmentInfo> getSignDeptList() {
        if (departmentInfos == null) {
            departmentInfos = new ArrayList<>();
        }
        return departmentInfos;
    }

    public List<SignPointInfo> getSignPointList() {
        if (pointInofs == null) {
            pointInofs = new ArrayList<>();
        }
        return pointInofs;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public int getItemType() {
        // Fixed view-type id for this kind of row in the multi-type list.
        return 5;
    }

    public String getSignGroupName() {
        return groupName;
    }

    /**
     * May return null: unlike the other lists, users has no initializer and no empty fallback.
     */
    public List<CheckinGroupUser> getUsers() {
        return users;
    }

    public boolean isShift() {
        return isShift;
    }

    public void setSignGroupName(String signGroupName) {
        this.groupName = signGroupName;
    }

    public void setUsers(List<CheckinGroupUser> users) {
        this.users = users;
    }
}
