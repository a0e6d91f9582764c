package com.galvonex.attendance.data;

/**
 * The shift the user picks for a day, sent as JSON.
 */
public class SAWrapClassInfo {

    public String groupId;
    public String classId;
    public long date;

    public SAWrapClassInfo(String groupId, String classId, long date) {
        this.groupId = groupId;
        this.classId = classId;
        this.date = date;
    }
}
