package fileops;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;

import app.util2.ActivityLauncher;

/**
 * Opens a file picked in the file manager.
 */
public class OfficeAppChecker {

    /**
     * Shows the file's detail screen, where it is downloaded, previewed or opened.
     */
    public static void check(Activity activity, KdFileInfo file) {
        ActivityLauncher.openFilePreview(activity, file, false, false);
    }
}
