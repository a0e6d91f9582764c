package camera;

import app.prefs.AppPrefs;

/**
 * Which camera the app takes pictures with.
 */
public final class CameraSettings {

    private CameraSettings() {
    }

    /**
     * True when the user chose the app's own camera over the system one.
     */
    public static boolean useCustomCamera() {
        return AppPrefs.isEnableCustomCamera();
    }
}
