/*
 * Wraps one clock-in reply. A non-null sign means success, and every derived getter reads the
 * sign, falling back to null, zero or false when it is absent. The error code and message sit
 * alongside it, so the submit form builds a success as (sign, 0, null).
 */
package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.controll.DAttendBtnState;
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

    public String getErrMsg() {
        return errorMsg;
    }

    /** The kind of clock-in that was taken. */
    public DAttendBtnState getAttendState() {
        if (sign == null) {
            return null;
        }
        // Any type other than "OUT", including null, maps to a sign-in.
        return "OUT".equals(sign.type) ? DAttendBtnState.TYPE_SIGN_OUT : DAttendBtnState.TYPE_SIGN_IN;
    }

    public String getClockId() {
        return sign == null ? null : sign.id;
    }

    public int getApprovalStatus() {
        return sign == null ? 0 : sign.approvalStatus;
    }

    /** A sign-in taken outside any scheduled time. */
    public boolean isFreeTimeIn() {
        // True only for an "IN" record whose workTime is zero or below. An "OUT" record, or one
        // with a positive workTime, gives false.
        return sign != null && "IN".equals(sign.type) && sign.workTime <= 0;
    }
}
