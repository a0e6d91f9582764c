package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.data.SAttendSign;

/**
 * The outcome of a smart-attendance clock-in: the record, or the error.
 */
public class SAttendResult {

    private final SAttendSign sign;
    private final int errorCode;
    private final String errorMsg;

    public SAttendResult(SAttendSign sign, int errorCode, String errorMsg) {
        this.sign = sign;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return sign != null;
    }

    public SAttendSign getSign() {
        return sign;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
