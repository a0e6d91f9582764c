package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.SAEnvConfig;
import com.galvonex.attendance.data.SAttendConfig;

/**
 * The user's attendance group as the server answers it, or the error.
 */
public class SAConfigResult {

    private SAttendConfig config;
    private SAEnvConfig envConfig;
    private SAClockSetting clockSetting;
    private String className;
    private long lockTime;
    private transient String errMsg;

    public static SAConfigResult error(String errMsg) {
        SAConfigResult result = new SAConfigResult();
        result.errMsg = errMsg;
        return result;
    }

    public boolean isSuccess() {
        return config != null && config.isValid();
    }

    public SAttendConfig getConfig() {
        return config;
    }

    public SAEnvConfig getEnvConfig() {
        return envConfig;
    }

    public SAClockSetting getClockSetting() {
        return clockSetting;
    }

    /** The short name of the day's shift. */
    public String getClassName() {
        return className;
    }

    /** How long (ms) after a clock-in the next one is refused. */
    public long getLockTime() {
        return lockTime;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
