package files;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Size in bytes of the file at path; 0 when it is missing or is a folder.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
