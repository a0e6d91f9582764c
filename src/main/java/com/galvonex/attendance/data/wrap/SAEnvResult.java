package com.galvonex.attendance.data.wrap;

import com.galvonex.attendance.controll.SAClockEnvState;

/**
 * The Wi-Fi the user is on, and whether the group accepts it.
 */
public class SAEnvResult {

    private final String ssid;
    private final SAClockEnvState state;

    public SAEnvResult(String ssid, SAClockEnvState state) {
        this.ssid = ssid;
        this.state = state;
    }

    public String getSsid() {
        return ssid;
    }

    public SAClockEnvState getState() {
        return state;
    }
}
