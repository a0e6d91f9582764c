/*
 * Holds the day's loaded records or an error message. Success depends only on the data being
 * non-null, so a result carrying both still counts as success.
 */
package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.data.SAShiftListData;

/**
 * The day's clock records as loaded, or the error.
 */
public class SAttendShiftListResult {

    private final SAShiftListData data;
    private final String errMsg;

    public SAttendShiftListResult(SAShiftListData data, String errMsg) {
        this.data = data;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return data != null;
    }

    public SAShiftListData getData() {
        return data;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
