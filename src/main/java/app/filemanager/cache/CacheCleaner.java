/*
 * Frees app storage in two passes: clearCaches deletes or empties each fixed cache target, then
 * sweeps the user root directory tree for files untouched for about ninety days. The sweep skips
 * the download directory at every depth, so downloaded files survive it. getCacheClearTargets
 * builds the path map that both clearCaches and getCacheSize use, so the size reported as
 * reclaimable covers the same paths that clearing removes. clearAdvancedCache is a separate hook
 * that runs the FileStorage service's invoker when the service and the invoker are both present.
 */
package app.filemanager.cache;

import androidx.annotation.NonNull;

import com.galvonex.android.service.IFileStorageService;
import com.galvonex.filemanager.api.core.AdvancedBusinessInvoker;
import com.galvonex.utils.AppCacheDirs;
import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import base.AppContext;
import common.FileUtils2;
import services.ServiceManager;

public class CacheCleaner {
    /**
     * Looks only at the direct children of the user root. Old files are deleted here, and each
     * subdirectory other than the download directory goes to deleteExpiredInDir for recursive
     * handling. Returns at once when the root cannot be listed or is empty.
     */
    private static void deleteExpiredFiles() {
        String root = StoragePaths.getUserRootDirectory();
        String downloadPath = StoragePaths.getFileDownloadPath();

        File rootFile = new File(root);
        long currentTime = System.currentTimeMillis();

        File[] roots = rootFile.listFiles();
        if (roots == null || roots.length == 0) {
            return;
        }
        // 3 * 30 * 24 * 60 * 60 is 7,776,000 in int arithmetic, and the 1000L factor makes the
        // product a long, so the limit is 7,776,000,000 ms, which is ninety days.
        long DELETE_MILLISECONDS = 3 * 30 * 24 * 60 * 60 * 1000L;
        for (File child : roots) {
            if (child.isFile()) {
                long fileTime = child.lastModified();
                // lastModified yields 0 when the time cannot be read, and such files are kept
                // rather than treated as expired.
                if (fileTime > 0) {
                    if (currentTime - fileTime > DELETE_MILLISECONDS) {
                        child.delete();
                    }
                }
            } else if (child.isDirectory() && !LocalFileLister.isSameAsPath(child, downloadPath)) {
                deleteExpiredInDir(child, currentTime, downloadPath);
            }
        }
    }

    /**
     * 清除过期文件，已下载的文件除外
     */
    private static void deleteExpiredInDir(File dir, long currentTime, String downloadPath) {
        // Applies the same age rule as the root pass, recursing into every subdirectory except the
        // download directory. Failed deletes are ignored and the walk goes on.
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        long DELETE_MILLISECONDS = 3 * 30 * 24 * 60 * 60 * 1000L;
        for (File child : files) {
            if (child.isFile()) {
                long fileTime = child.lastModified();
                if (fileTime > 0) {
                    if (currentTime - fileTime > DELETE_MILLISECONDS) {
                        child.delete();
                    }
                }
            } else if (child.isDirectory() && !LocalFileLister.isSameAsPath(child, downloadPath)) {
                deleteExpiredInDir(child, currentTime, downloadPath);
            }
        }
    }


    /**
     * If it has download files, they are not deleted.
     */
    public static boolean clearCaches() {
        // A flag of 1 passes onlyDeleteSubs true to FileUtils2.deleteDir and 0 passes false;
        // missing paths are skipped. The first failed delete returns false at once, leaving later
        // targets untouched and skipping the expiry sweep. HashMap order is unspecified, so which
        // targets were already cleared before a failure is not fixed.
        Map<String, Integer> dirs = getCacheClearTargets();

        Iterator<Map.Entry<String, Integer>> iterator = dirs.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Integer> dir = iterator.next();
            String path = dir.getKey();
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                continue;
            }

            if (dirFile.isFile()) {
                boolean succeed = dirFile.delete();
                if (!succeed) {
                    return false;
                }
                continue;
            }

            if (dirFile.isDirectory()) {
                boolean onlyDeleteSubs = 1 == dir.getValue();
                boolean succeed = FileUtils2.deleteDir(dirFile, onlyDeleteSubs);
                if (!succeed) {
                    return false;
                }
                continue;
            }
        }
        // Reached only when no target reported a failed delete.
        deleteExpiredFiles();
        return true;
    }

    /**
     * Maps each cache path to its onlyDeleteSubs flag; if two getters return the same path, the
     * later put decides its flag.
     */
    @NonNull
    private static Map<String, Integer> getCacheClearTargets() {
        Map<String, Integer> dirs = new HashMap<>();
        dirs.put(StoragePaths.getLegacyAttachmentPath(), 1);
        dirs.put(StoragePaths.getLegacyMediaPath(), 1);
        dirs.put(StoragePaths.getLegacyImagesPath(), 1);
        dirs.put(StoragePaths.getLegacyWebViewImageCachePath(), 1);
        dirs.put(StoragePaths.getLegacyVideoCompressPath(), 1);
        dirs.put(StoragePaths.getLegacyEmpPath(), 1);
        dirs.put(StoragePaths.getLegacyLocalFilePath(), 1);
        dirs.put(StoragePaths.getUserDefaultPath(), 0);
        dirs.put(StoragePaths.getVoiceMeetingRecordPath(), 0);
        dirs.put(StoragePaths.getWebViewImageCachePath(), 0);
        dirs.put(StoragePaths.getGlidePath(), 1);
        // These two paths are built by joining the app cache directory and a fixed subfolder name
        // with a plain string.
        dirs.put(AppContext.getContext().getCacheDir() + "/WebView", 0);
        dirs.put(AppContext.getContext().getCacheDir() + "/org.chromium.android_webview", 0);
        dirs.put(AppCacheDirs.getImageCacheDir(), 0);
        dirs.put(AppCacheDirs.getHybridAppDir(), 0);
        return dirs;
    }

    /**
     * Sums FileUtils2.getDirSize over every target path that exists and ignores the flags; returns
     * 0 when none exist.
     */
    static double getCacheSize() {
        double otherSize = 0;
        List<String> otherDataDirs = new ArrayList<>(getCacheClearTargets().keySet());
        for (String path : otherDataDirs) {
            File otherFile = new File(path);
            boolean exist = otherFile.exists();
            if (!exist) {
                continue;
            }
            otherSize += FileUtils2.getDirSize(path);
        }
        return otherSize;
    }
    public static void clearAdvancedCache() {
        // The service is looked up on every call; nothing happens when the service or its invoker
        // is absent.
        IFileStorageService service = (IFileStorageService) ServiceManager.getInstance().getService("FileStorage");

        if (service != null) {
            AdvancedBusinessInvoker advancedBusinessInvoker = service.getAdvancedBusinessInvoker();
            if (advancedBusinessInvoker != null) {
                advancedBusinessInvoker.invoke();
            }
        }
    }
}
