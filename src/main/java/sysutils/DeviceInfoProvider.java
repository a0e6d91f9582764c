/*
 * Resources.getSystem gives the display's metrics without needing an activity or context.
 */
package sysutils;

import android.content.res.Resources;

public final class DeviceInfoProvider {

    private DeviceInfoProvider() {
    }

    /** The screen height in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
