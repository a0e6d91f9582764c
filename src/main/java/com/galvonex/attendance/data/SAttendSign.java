package com.galvonex.attendance.data;

/**
 * The clock-in record the server answers a smart-attendance sign with.
 */
public class SAttendSign {

    public String id;
    public String type;
    public long clockTime;
    public String status;
    public String positionName;
    public String positionDetail;
}
