package app.storage;

import java.io.File;

/**
 * Removes local copies of files.
 */
public class LocalFileHelper {

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
