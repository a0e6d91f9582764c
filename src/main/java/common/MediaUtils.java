package common;

import android.media.MediaScannerConnection;

import app.core.AppGlobals;

/**
 * Tells the media store about a new file, so the gallery lists it.
 */
public class MediaUtils {

    public static void scanFile(String path, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(AppGlobals.getApplication(), new String[]{path}, null, listener);
    }
}
