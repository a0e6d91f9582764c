package filecache;

import com.galvonex.utils.StoragePaths;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;

import store.LocalUserStore;

/**
 * Which stored files are downloaded here, and where.
 */
public final class FileCacheUtils {

    private FileCacheUtils() {
    }

    /**
     * The local copy of the file; null when it was not downloaded.
     */
    public static String getLocalPath(KdFileInfo info) {
        String path = LocalUserStore.getInstance().getString("downloaded_" + info.getFileId());
        return path != null && new File(path).isFile() ? path : null;
    }

    /**
     * The file was downloaded to where the video downloads are kept.
     */
    public static void saveDownloaded(KdFileInfo info) {
        LocalUserStore.getInstance().putString("downloaded_" + info.getFileId(),
                StoragePaths.getKdFileCachePath(false, StoragePaths.getVideoLocalMsgPath(), info));
    }
}
