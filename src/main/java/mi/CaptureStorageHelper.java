package mi;

import android.os.Environment;

import app.util2.ToastUtils;

/**
 * Checks of the storage a capture is saved to.
 */
public class CaptureStorageHelper {

    public static boolean isStorageUnavailable() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showToast(int res) {
        ToastUtils.show(res);
    }
}
