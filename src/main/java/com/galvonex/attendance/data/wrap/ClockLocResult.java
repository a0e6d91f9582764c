package com.galvonex.attendance.data.wrap;

import com.galvonex.location.data.YZJLocation;

/**
 * The outcome of locating for a clock-in: the place, or an error code (-10010: no fix).
 */
public class ClockLocResult {

    public static final int ERR_NO_LOCATION = -10010;

    private final YZJLocation location;
    private final int errCode;

    public ClockLocResult(YZJLocation location, int errCode) {
        this.location = location;
        this.errCode = errCode;
    }

    public YZJLocation getLocation() {
        return location;
    }

    public int getErrCode() {
        return errCode;
    }
}
