package storagepath;

import com.galvonex.utils.StoragePaths;

import java.io.File;

/**
 * Where the downloads of a kind of business go.
 */
public final class PathConfig {

    private PathConfig() {
    }

    public static String getDownloadDir(String biz) {
        File dir = new File(StoragePaths.getFileDownloadPath(), biz);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
