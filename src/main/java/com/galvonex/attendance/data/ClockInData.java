/*
 * Holds one row of the day's clock records on the attendance home, read through getters. Apart
 * from needBlink, nothing in this class writes the fields. type picks how a row is treated;
 * SAttendListRecordCtrl lets only the last "OUT" row be clocked again. It opens photos from
 * photoIds and passes cloudFlowStartTime to the overtime approval.
 */
package com.galvonex.attendance.data;

import java.util.List;

/**
 * One row of the day's clock records: its type ("IN", "OUT", "EMPTY", "COMPOSE_TIP", "OVER_TIME",
 * "OVER_TIME_OP"), the clock-in and its result, and the overtime flow it belongs to.
 */
public class ClockInData {

    private String id;
    /**
     * Compared by exact string, so "OUT" matches but "out" does not.
     */
    private String type;
    private String clockInResultType;
    private String clockInResultDesc;
    private long clockInTime;
    private long workTime;
    private int hitTimeExceed;
    /**
     * May be null when the record has no photos; SAttendListRecordCtrl.onPhotoClick checks for
     * that before reading it.
     */
    private List<String> photoIds;
    private String signOutPositionDetail;
    private boolean highLight;
    private boolean needBlink;
    private boolean realNoNeedClockIn;
    private boolean hasLeave;
    private boolean hasTravel;
    private boolean hasGoOut;
    /**
     * The start of the overtime flow this row belongs to, passed on to the approval screen when
     * the overtime row is tapped.
     */
    private long cloudFlowStartTime;
    private long cloudFlowEndTime;
    /**
     * With overTimeFlowIndex, places this row among the day's overtime flows, for example index 1
     * of a total of 3.
     */
    private int totalOverTimeFlowSize;
    private int overTimeFlowIndex;
    private boolean overTimeShouldClockIn;
    /** How the clock-in was made: "GPS", "WIFI", "OUTSIDE" or "PHOTO". */
    private String clockInWay;
    /** False when the clock-in does not count (such as one later replaced). */
    private boolean valid = true;
    private String pointName;
    private String positionName;
    private String photoAddress;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getClockInResultType() {
        return clockInResultType;
    }

    public String getClockInResultDesc() {
        return clockInResultDesc;
    }

    public long getClockInTime() {
        return clockInTime;
    }

    public long getWorkTime() {
        return workTime;
    }

    public int getHitTimeExceed() {
        return hitTimeExceed;
    }

    public List<String> getPhotoIds() {
        return photoIds;
    }

    public String getSignOutPositionDetail() {
        return signOutPositionDetail;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public boolean isNeedBlink() {
        return needBlink;
    }

    public boolean isRealNoNeedClockIn() {
        return realNoNeedClockIn;
    }

    public boolean isHasLeave() {
        return hasLeave;
    }

    public boolean getHasTravel() {
        return hasTravel;
    }

    public boolean getHasGoOut() {
        return hasGoOut;
    }

    public long getCloudFlowStartTime() {
        return cloudFlowStartTime;
    }

    public long getCloudFlowEndTime() {
        return cloudFlowEndTime;
    }

    public int getTotalOverTimeFlowSize() {
        return totalOverTimeFlowSize;
    }

    public int getOverTimeFlowIndex() {
        return overTimeFlowIndex;
    }

    public boolean isOverTimeShouldClockIn() {
        return overTimeShouldClockIn;
    }

    public String getClockInWay() {
        return clockInWay;
    }

    public boolean isValid() {
        return valid;
    }

    public String getPointName() {
        return pointName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPhotoAddress() {
        return photoAddress;
    }

    /**
     * The only setter here, so the blink state can be changed after the row is built while every
     * other field stays as it was given.
     */
    public void setNeedBlink(boolean needBlink) {
        this.needBlink = needBlink;
    }
}
