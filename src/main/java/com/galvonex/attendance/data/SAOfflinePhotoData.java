/*
 * Holds a photo clock-in on the device until it can be sent. It carries the attendance group id
 * and version, the photo ids, remark and action type, the clock time with its raw offset, and
 * three fake-prefixed fields. The class is read only through getters; nothing in it writes the
 * fields.
 */
package com.galvonex.attendance.data;

import java.io.Serializable;
import java.util.List;

/**
 * A photo clock-in kept on the device (as JSON) until it can be sent.
 */
public class SAOfflinePhotoData implements Serializable {

    private String groupId;
    private int groupVersion;
    private List<String> photoIds;
    private String remark;
    private String actionType;
    private long clockTime;
    private int rawOffset;
    private String fakeSignature;
    private String fakeReason;
    private String fakeJson;

    public String getGroupId() {
        return groupId;
    }

    public int getGroupVersion() {
        return groupVersion;
    }

    public List<String> getPhotoIds() {
        return photoIds;
    }

    public String getRemark() {
        return remark;
    }

    public String getActionType() {
        return actionType;
    }

    public long getClockTime() {
        return clockTime;
    }

    public int getRawOffset() {
        return rawOffset;
    }

    public String getFakeSignature() {
        return fakeSignature;
    }

    public String getFakeReason() {
        return fakeReason;
    }

    public String getFakeJson() {
        return fakeJson;
    }
}
