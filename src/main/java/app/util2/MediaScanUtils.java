package app.util2;

import android.media.MediaScannerConnection;

import app.core.AppGlobals;

/**
 * Tells the media store about files, so galleries list them.
 */
public final class MediaScanUtils {

    private MediaScanUtils() {
    }

    /**
     * Scans the file; the listener, when given, hears its content uri.
     */
    public static void scanPath(String path, MediaScannerConnection.OnScanCompletedListener listener) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(AppGlobals.getApplication(), new String[]{path}, null, listener);
    }
}
