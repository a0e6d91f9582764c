package com.galvonex.location.data.config;

import java.io.Serializable;

/**
 * How a location is requested: once or continuously, with which location provider (0 = the
 * default one), with or without the address, and whether the app-wide location permission is
 * checked first.
 */
public class LocationConfig implements Serializable {

    private boolean once;
    private int thirdLocType;
    private boolean excludeAddress;
    private boolean checkGlobalLocPerm;

    /**
     * A new config for one fix, address included, default provider.
     */
    public static LocationConfig getDefaultOnce() {
        LocationConfig config = new LocationConfig();
        config.once = true;
        return config;
    }

    public boolean isOnce() {
        return once;
    }

    public int getThirdLocType() {
        return thirdLocType;
    }

    public void setThirdLocType(int thirdLocType) {
        this.thirdLocType = thirdLocType;
    }

    public boolean isExcludeAddress() {
        return excludeAddress;
    }

    public void setExcludeAddress(boolean excludeAddress) {
        this.excludeAddress = excludeAddress;
    }

    public boolean isCheckGlobalLocPerm() {
        return checkGlobalLocPerm;
    }

    public void setCheckGlobalLocPerm(boolean checkGlobalLocPerm) {
        this.checkGlobalLocPerm = checkGlobalLocPerm;
    }
}
