package camera;

import app.prefs.AppPrefs;

/**
 * Which camera the chat takes photos with: the app's own one when the user switched it on,
 * else the system camera.
 */
public final class CameraConfig {

    static final String KEY_CUSTOM_CAMERA = "use_custom_camera";

    private CameraConfig() {
    }

    public static boolean useCustomCamera() {
        return AppPrefs.isEnableCustomCamera();
    }
}
