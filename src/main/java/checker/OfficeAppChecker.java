package checker;

/**
 * Loads OpenCV's native library, which the face model's native code links against.
 */
public class OfficeAppChecker {

    public static void check() {
        System.loadLibrary("opencv_java4");
    }
}
