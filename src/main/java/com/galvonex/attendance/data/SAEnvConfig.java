package com.galvonex.attendance.data;

/**
 * The environment settings of the user's attendance group.
 */
public class SAEnvConfig {

    private boolean openSimpleStyle;
    private String wifiBssid;

    public boolean isOpenSimpleStyle() {
        return openSimpleStyle;
    }

    /** The Wi-Fi (BSSID) the group accepts for clock-ins; empty accepts none. */
    public String getWifiBssid() {
        return wifiBssid;
    }
}
