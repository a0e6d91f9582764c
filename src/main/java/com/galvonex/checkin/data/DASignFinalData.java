package com.galvonex.checkin.data;

/**
 * One row of the day's sign records, online or offline.
 */
public class DASignFinalData {

    public String id;
    public long time;
    public int clockInType;
    public String feature;
    public boolean offline;
}
