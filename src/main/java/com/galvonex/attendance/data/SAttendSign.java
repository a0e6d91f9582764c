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
    /** 1 approved, 0 waiting for approval. */
    public int approvalStatus;
    /** The scheduled time the clock-in counts for; 0 when none. */
    public long workTime;
}
