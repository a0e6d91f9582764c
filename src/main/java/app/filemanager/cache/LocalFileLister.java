/*
 * Builds the file manager's listings. listLocalFiles turns a directory's entries into FileItem
 * rows in LOCAL mode. The download directory is the exception: it is listed from DownloadCache's
 * stored records, as YZJ_OWN rows, not from disk. isSameAsPath recognises the download directory,
 * both here and in CacheCleaner's expiry sweep. findFiles is a separate recursive name search over
 * shared external storage; it returns the matches and also reports each one through a callback as
 * it is found.
 */
package app.filemanager.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.bean.FileItemHolder;
import com.galvonex.filemanager.bean.LocalFileInfo;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.FileTypeResolver;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.YZJFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filemanager.checker.FileItemChecker;
import app.util2.AppUtils;
import common.FileUtils2;
import filescan.FileFoundCallback;
import logging.Logger;

public class LocalFileLister {
    /**
     * Each record becomes a file row at download path plus display name, carrying the record's
     * size, download time and source name. Rows are appended to items in record order.
     */
    private static void addStorageItems(List<YzjStorageData> downloadFiles, List<FileItem> items) {
        if (!AppUtils.isCollectionEmpty(downloadFiles)) {
            String downloadPath = StoragePaths.getFileDownloadPath();
            for (YzjStorageData data : downloadFiles) {
                FileItem storageItem = new FileItem();
                storageItem.setOpenMode(OpenMode.YZJ_OWN.getValue());
                storageItem.setSize(data.fileSize);
                String displayName = data.displayName;
                String path = downloadPath + displayName;
                storageItem.setPath(path);
                storageItem.setTime(data.downloadTime);
                storageItem.setDirectory(false);
                storageItem.setSourceName(data.sourceName);
                storageItem.setName(displayName);
                storageItem.setFileType(FileUtils2.getFileType(displayName));
                storageItem.setChildCount(0);
                items.add(storageItem);
            }
        }
    }

    /**
     * Counts non-hidden entries; a plain file, or a directory that cannot be listed, counts as 0.
     */
    private static int countVisibleChildren(File file) {
        int itemCount = 0;
        if (!file.isDirectory()) {
            return itemCount;
        }
        File[] childFiles = file.listFiles();

        if (childFiles != null && childFiles.length > 0) {
            for (File k : childFiles) {
                if (!k.isHidden()) {
                    ++itemCount;
                }
            }
        }
        return itemCount;
    }

    /**
     * Directories get size 0 and a count of their visible children; files get their length, and
     * their child count comes out as 0.
     */
    private static FileItem toFileItem(File child) {
        FileItem fileItem = new FileItem();
        boolean isDirectory = child.isDirectory();
        long childSize = 0;
        if (!isDirectory && child.length() > 0) {
            childSize = child.length();
        }
        fileItem.setOpenMode(OpenMode.LOCAL.getValue());
        fileItem.setSize(childSize);
        fileItem.setPath(child.getPath());
        fileItem.setTime(child.lastModified());
        fileItem.setDirectory(isDirectory);
        String name = child.getName();
        fileItem.setName(name);
        fileItem.setFileType(FileUtils2.getFileType(name));
        fileItem.setChildCount(countVisibleChildren(child));
        return fileItem;
    }

    /**
     * Adds a trailing separator to the child's absolute path and then requires an exact match with
     * targetPath, so targetPath must end with the separator. For a directory "/s/dl", the target
     * "/s/dl/" matches but "/s/dl" does not. A missing file or an empty target never matches.
     */
    static boolean isSameAsPath(File child, String targetPath) {
        if (child == null || !child.exists()) {
            return false;
        }
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }
        String childPath = child.getAbsolutePath();
        if (!childPath.endsWith(File.separator)) {
            childPath = childPath + File.separator;
        }
        if (TextUtils.equals(childPath, targetPath)) {
            return true;
        }
        return false;
    }

    public static ArrayList<FileItem> listLocalFiles(String localDirPath, boolean isShowHiddenFile, FileItemChecker checker, boolean ignoreDownloadDir) {
        File file = new File(localDirPath);
        String downloadPath = StoragePaths.getFileDownloadPath();
        ArrayList<FileItem> fileItems = new ArrayList<>();
        // Any exception, such as one from a directory that cannot be listed, is logged, and the
        // rows built so far are returned. A missing path or a plain file gives an empty list.
        try {
            if (file.exists() && file.isDirectory()) {
                // 如果访问路径为下载文件夹，则从下载数据库中读取文件
                if (isSameAsPath(file, downloadPath)) {
                    // This branch returns early, so the checker is not run on download rows and
                    // the hidden-file flag does not apply to them.
                    List<YzjStorageData> downloadFiles = DownloadCache.getValidStorageList();
                    if (!AppUtils.isCollectionEmpty(downloadFiles)) {
                        addStorageItems(downloadFiles, fileItems);
                    }
                    return fileItems;
                }
                File[] files = file.listFiles();
                for (File child : files) {
                    // Zero-length files are left out; directories are always considered.
                    if (child.isDirectory() || child.length() > 0) {
                        boolean needSwitchToDownload = isSameAsPath(child, downloadPath);
                        // With ignoreDownloadDir set, the download directory does not appear as a
                        // child entry.
                        if (ignoreDownloadDir && needSwitchToDownload) {
                            continue;
                        }
                        FileItem fileItem = toFileItem(child);
                        if (isShowHiddenFile) {
                            fileItems.add(fileItem);
                            // The checker must be non-null whenever a row is added; it sees each
                            // row right after the row joins the list.
                            checker.check(fileItem);
                        } else {
                            if (!child.isHidden()) {
                                fileItems.add(fileItem);
                                checker.check(fileItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return fileItems;
    }


    /**
     * Searches the device's shared storage for files and folders whose name contains the keyword,
     * ignoring case; with isMusic only audio files. Each match is also handed to the callback.
     */
    public static List<LocalFileInfo> findFiles(String keyword, boolean showHidden, FileFoundCallback callback, boolean isMusic) {
        List<LocalFileInfo> found = new ArrayList<>();
        // An empty keyword returns an empty list without scanning. The keyword is lowercased here
        // and each name is lowercased in findIn, which makes the substring match case-insensitive.
        if (!TextUtils.isEmpty(keyword)) {
            findIn(Environment.getExternalStorageDirectory(), keyword.toLowerCase(), showHidden, callback, isMusic, found);
        }
        return found;
    }

    private static void findIn(File dir, String keyword, boolean showHidden, FileFoundCallback callback, boolean isMusic, List<LocalFileInfo> found) {
        // Returns when the directory cannot be listed. Unless showHidden is set, hidden entries
        // are skipped together with their whole subtree. Every other directory is searched whether
        // or not its own name matched, so matches arrive depth-first in listing order.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isHidden() && !showHidden) {
                continue;
            }
            // With isMusic set, only files that FileTypeResolver reports as AUDIO can match, but
            // directories are still searched. Example: keyword "song" matches "My Song.mp3" if it
            // is typed AUDIO; the folder "songs" does not match but is still scanned.
            boolean wanted = !isMusic || child.isFile() && FileTypeResolver.getFileType(child.getName()) == YZJFileType.AUDIO;
            if (wanted && child.getName().toLowerCase().contains(keyword)) {
                LocalFileInfo info = new LocalFileInfo(child);
                found.add(info);
                if (callback != null) {
                    callback.onFileFound(info);
                }
            }
            if (child.isDirectory()) {
                findIn(child, keyword, showHidden, callback, isMusic, found);
            }
        }
    }

    public static boolean isItemDirectory(FileItemHolder fileItem) {
        // False for a null holder or for a holder with no item.
        return fileItem != null && fileItem.getFileItem() != null && fileItem.getFileItem().isDirectory();
    }
}
