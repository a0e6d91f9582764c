package vj;

import app.util2.DeviceModelUtils;

/**
 * The maker's system the device runs, as far as push channels care.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isXiaomi() {
        return DeviceModelUtils.isXiaomi();
    }

    public static boolean isHuawei() {
        return DeviceModelUtils.isHuawei();
    }
}
