package com.galvonex.attendance.data;

import java.util.List;

/**
 * The day's clock records of the user's shift, and which operation asked for them.
 */
public class SAShiftListData {

    private List<ClockInData> list;
    private transient int opType;

    public List<ClockInData> getList() {
        return list;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
