package storage;

import java.io.File;

import app.core.AppGlobals;

/**
 * Named folders under the app's data folder.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * The folder's path, with a trailing separator; the folder is made when missing.
     */
    public static String getDirPath(String name) {
        File dir = new File(StorageDirs.getDataStorageDir(AppGlobals.getApplication()), name == null ? "" : name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
