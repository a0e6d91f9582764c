package app.util2;

import android.os.Build;

/**
 * The device's maker and system (ROM), for the push channel and launch quirks that depend on it.
 */
public final class DeviceModelUtils {

    private DeviceModelUtils() {
    }

    private static boolean madeBy(String... makers) {
        for (String maker : makers) {
            if (maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return madeBy("HUAWEI", "HONOR");
    }

    public static boolean isXiaomi() {
        return madeBy("Xiaomi", "Redmi");
    }

    public static boolean isOppo() {
        return madeBy("OPPO", "OnePlus", "realme");
    }

    public static boolean isVivo() {
        return madeBy("vivo");
    }

    /**
     * Huawei devices deliver the vendor push and relaunch the app with the push's extras.
     */
    public static boolean isHuaweiPushSupported() {
        return isHuawei();
    }

    /**
     * The system the maker ships: "EMUI", "MIUI", "ColorOS", "Funtouch", else the brand.
     */
    public static String getBrand() {
        if (isHuawei()) {
            return "EMUI";
        }
        if (isXiaomi()) {
            return "MIUI";
        }
        if (isOppo()) {
            return "ColorOS";
        }
        if (isVivo()) {
            return "Funtouch";
        }
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
