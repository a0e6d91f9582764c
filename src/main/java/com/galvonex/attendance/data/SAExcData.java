package com.galvonex.attendance.data;

/**
 * What a clock-in carries about a suspected abnormality (such as a faked location): its info, the
 * reason and its status, each sent only when set.
 */
public class SAExcData {

    public final String excepInfo;
    public final String excepReason;
    public final String status;

    public SAExcData(String excepInfo, String excepReason, String status) {
        this.excepInfo = excepInfo;
        this.excepReason = excepReason;
        this.status = status;
    }
}
