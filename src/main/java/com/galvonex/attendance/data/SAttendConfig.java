package com.galvonex.attendance.data;

/**
 * The attendance group the user clocks in with: its id and version, and how hours and status are
 * counted.
 */
public class SAttendConfig {

    private String groupId;
    private int groupVersion;
    private int hoursCalcType;
    private int statusCalcType;

    public SAttendConfig(String groupId, int groupVersion, int hoursCalcType, int statusCalcType) {
        this.groupId = groupId;
        this.groupVersion = groupVersion;
        this.hoursCalcType = hoursCalcType;
        this.statusCalcType = statusCalcType;
    }

    /** A config without a group id cannot be used. */
    public boolean isValid() {
        return groupId != null && !groupId.isEmpty();
    }

    public String getGroupId() {
        return groupId;
    }

    public int getGroupVersion() {
        return groupVersion;
    }

    public int getHoursCalcType() {
        return hoursCalcType;
    }

    public int getStatusCalcType() {
        return statusCalcType;
    }
}
