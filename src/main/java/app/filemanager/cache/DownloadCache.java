/*
 * Keeps the records that link downloaded files to their source and to the names they are stored
 * under in the download directory. Every record operation fetches the user's DownloadLocalSource
 * from the FileStorage service anew and becomes a no-op, false or null when the service is absent.
 * A stored name is the download name, prefixed with "<n>_yzj_" when several copies of one file
 * exist, and getNextRepeatIndex picks the smallest free n. A download is written to the
 * getTempPath file and renamed by renameDownloadedFile to the getDownloadPath target, which may
 * add the extension. getValidStorageList also prunes records whose files are gone.
 */
package app.filemanager.cache;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.android.service.IFileStorageService;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.StoragePaths;

import app.filemanager.source.DownloadLocalSource;
import app.prefs.AppPrefs;
import app.util2.AppUtils;
import logging.Logger;
import services.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 *
 * [文件下载缓存记录]
 **/
public class DownloadCache {
    private static final String TAG = "b";

    /**
     * 获取文件在本地存储时的重复序号，保存在本地时，可能某文件不止一个版本号，这里需要区分
     *
     * @param filePath 用于判断一个文件是否重复了
     */
    public static int getNextRepeatIndex(String filePath) {
        // Example: stored names "a.pdf", "1_yzj_a.pdf" and "3_yzj_a.pdf" parse to 0, 1 and 3, so
        // the next index is 2; with 0, 1 and 2 all taken it is 3. An empty path or no records
        // gives 0, and a name whose prefix is not a number counts as 0.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        List<YzjStorageData> fileListDatas = getStorageList(filePath);

        if (AppUtils.isCollectionEmpty(fileListDatas)) {
            return 0;
        }
        List<Integer> indexList = new ArrayList<>();

        for (YzjStorageData data : fileListDatas) {
            indexList.add(parseRepeatIndex(data.displayName));
        }
        return findSmallestMissing(indexList);
    }

    /**
     * 根据文件名和文件来源判断文件是否已经下载过
     *
     * @return true 表示已经下载过，false表示没有下载过
     */
    public static boolean isDownloaded(KdFileInfo fileInfo) {
        // Ordinary files are checked under their common source key only. Third-party previews try
        // the file id key first and fall back to the download URL key when that misses or the id
        // is empty. Each lookup passes the download file name along with the key.
        DownloadLocalSource localSource = getLocalSource();
        if (localSource != null) {
            String filename = fileInfo.getDownloadFileNameCompat();
            boolean result = false;
            if (!fileInfo.isThirdDemonPreview()) {
                String fileDbKey = YzjStorageData.generateCommFileSource(fileInfo);
                result = localSource.isDownloaded(filename, fileDbKey);
            } else {
                if (!TextUtils.isEmpty(fileInfo.getFileId())) {
                    String fileDbKey = YzjStorageData.generateFileIdSource(fileInfo.getFileId());
                    result = localSource.isDownloaded(filename, fileDbKey);
                }
                if (!result && !TextUtils.isEmpty(fileInfo.getNoFileIdDownloadUrl())) {
                    String fileDbKey = YzjStorageData.generateThirdNoFileIdSource(fileInfo.getNoFileIdDownloadUrl());
                    result = localSource.isDownloaded(filename, fileDbKey);
                }
            }
            return result;
        }
        return false;
    }

    /**
     * 清除缓存记录
     */
    public static void clearCache() {
        DownloadLocalSource localSource = getLocalSource();
        if (localSource != null) {
            localSource.clear();
        }
    }

    /**
     * 根据key去除缓存记录
     *
     * @param key 缓存记录的key
     */
    private static void removeRecordByKey(final String key) {
        // Removes only the stored record; the file on disk is left as is.
        DownloadLocalSource localSource = getLocalSource();
        if (localSource != null) {
            localSource.removeByKey(key);
        }
    }

    public static void deleteDownloadByPath(String path) {
        // Only paths under the download directory get a record lookup. Other paths, and the
        // directory path itself, give an empty name and return early. Example: "<download>a.pdf"
        // becomes "a.pdf", and its record is looked up by that display name.
        String expectedFileName = stripBasePath(path);
        if (TextUtils.isEmpty(expectedFileName)) {
            return;
        }
        YzjStorageData fileListData = getStorageData(expectedFileName);
        if (fileListData != null && !TextUtils.isEmpty(fileListData.fileKey)) {
            removeRecordByKey(fileListData.fileKey);
        }
    }

    public static String getLocalFileName(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        String fileName = fileInfo.getDownloadFileNameCompat();
        // A positive repeat value wins without consulting the store: value 2 with name "a.pdf"
        // gives "2_yzj_a.pdf".
        if (fileInfo.getFileNameRepeatValue() > 0) {
            return fileInfo.getFileNameRepeatValue() + "_yzj_" + fileName;
        }
        DownloadLocalSource localSource = getLocalSource();
        if (localSource != null) {
            String localFileName = null;
            // Tries the file id key first and the download URL key only if that yields nothing.
            // With no store at all, the raw download name is returned.
            if (!TextUtils.isEmpty(fileInfo.getFileId())) {
                String fileDbKey = YzjStorageData.generateFileIdSource(fileInfo.getFileId());
                localFileName = localSource.getLocalFileName(fileName, fileDbKey);
            }
            if (TextUtils.isEmpty(localFileName) && !TextUtils.isEmpty(fileInfo.getNoFileIdDownloadUrl())) {
                String fileDbKey = YzjStorageData.generateThirdNoFileIdSource(fileInfo.getNoFileIdDownloadUrl());
                localFileName = localSource.getLocalFileName(fileName, fileDbKey);
            }
            // A file with no record yet is saved under its raw download name.
            return TextUtils.isEmpty(localFileName) ? fileName : localFileName;
        }
        return fileName;
    }

    private static String stripBasePath(String path) {
        String downloadPath = StoragePaths.getFileDownloadPath();
        String expectedFileName = null;
        // Returns null for paths outside the download directory, and deleteDownloadByPath then
        // does nothing.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(downloadPath) && path.startsWith(downloadPath)) {
            expectedFileName = path.replaceAll(downloadPath, "");
        }
        return expectedFileName;
    }

    public static String getDownloadPath(KdFileInfo fileInfo) {
        if (fileInfo == null || TextUtils.isEmpty(fileInfo.getDownloadFileNameCompat())) {
            return null;
        }
        // The extension is appended only when the local name lacks it: "a" with ext "pdf" becomes
        // "a.pdf", while "a.pdf" stays as is. An empty extension leaves the name untouched.
        String localName = getLocalFileName(fileInfo);
        String fileExt = fileInfo.getFileExt();
        boolean append = false;
        if (!TextUtils.isEmpty(fileExt) && !TextUtils.isEmpty(localName)) {
            if (!localName.endsWith("." + fileExt)) {
                append = true;
            }
        }

        String realName = append ? localName + "." + fileExt : localName;
        return StoragePaths.getFileDownloadPath() + realName;
    }

    public static String getTempPath(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }
        String localFileName = getLocalFileName(fileInfo);
        // No extension is added here. For local name "a" and ext "pdf", the download goes to
        // "<download>a.tmp" and is later renamed to "<download>a.pdf".
        return StoragePaths.getFileDownloadPath() + localFileName + ".tmp";
    }

    public static DownloadLocalSource getLocalSource() {
        // Returns null when the FileStorage service is not registered, and every record helper in
        // this class checks for that.
        IFileStorageService service = (IFileStorageService) ServiceManager.getInstance().getService("FileStorage");
        if (service != null) {
            return service.getUserTeamAssociatedDownloadLocalSource();
        }
        return null;
    }

    private static int findSmallestMissing(List<Integer> arr) {
        // Precondition: arr is non-empty, because Collections.max throws on an empty list;
        // getNextRepeatIndex calls this only after its empty check. The scan stops at max, so if 0
        // through max are all present the result is max + 1.
        int max = Collections.max(arr);
        int x = 0;
        while (x <= max) {
            if (!arr.contains(x)) {
                return x;
            }
            x++;
        }
        return x;
    }

    private static int parseRepeatIndex(String fileName) {
        int index = 0;
        if (!TextUtils.isEmpty(fileName)) {
            // Parses the text before the first "_": "12_yzj_a.pdf" gives 12. "a_b.pdf" fails to
            // parse and keeps 0, as does any name without a numeric leading part.
            String[] nameArrays = fileName.split("_");
            if (nameArrays.length > 0) {
                try {
                    index = Integer.parseInt(nameArrays[0]);
                } catch (Exception e) {
                }
            }
        }
        return index;
    }

    /**
     * 获取已持久化的本地文件总大小
     */
    public static long totalFileSize(HashMap<String, YzjStorageData> storageDataHashMap) {
        // Returns 0 for a null or empty map and otherwise adds up the fileSize of every value.
        long totalSize = 0;
        List<YzjStorageData> storageDataList = sortedStorageList(storageDataHashMap);
        if (AppUtils.isCollectionEmpty(storageDataList)) {
            return totalSize;
        }
        for (YzjStorageData data : storageDataList) {
            totalSize += data.fileSize;
        }
        return totalSize;
    }

    /**
     * 获取有效的下载缓存文件数据列表
     *
     * @return 数据集合(有序)
     */
    public static List<YzjStorageData> getValidStorageList() {
        // Returns null when there is no store and an empty list when the store has no records.
        // Each record whose file is missing at download path plus display name is removed from the
        // store, so calling this also prunes stale records. The remaining records are sorted by
        // YzjStorageData's natural ordering.
        DownloadLocalSource fileCache = getLocalSource();
        List<YzjStorageData> datas = null;
        List<YzjStorageData> validFiles = null;
        if (fileCache != null) {
            datas = fileCache.getAll();
            validFiles = new ArrayList<>();
            if (!AppUtils.isCollectionEmpty(datas)) {
                for (YzjStorageData data : datas) {
                    Logger.info(TAG, "fetch data:" + data.toString());
                    String path = StoragePaths.getFileDownloadPath() + data.displayName;
                    File file = new File(path);
                    boolean exist = file.exists();
                    if (!exist) {
                        //文件不存在时，需要去除存储库中该文件的数据
                        removeRecordByKey(data.fileKey);
                    } else {
                        validFiles.add(data);
                    }
                }
                if (!AppUtils.isCollectionEmpty(validFiles)) {
                    Collections.sort(validFiles);
                }
            }
        }
        return validFiles;
    }

    /**
     * 排序数据库中保持的文件信息
     *
     * @param storageDataHashMap 全部未排序的
     * @return 已排序的文件信息
     */
    public static ArrayList<YzjStorageData> sortedStorageList(HashMap<String, YzjStorageData> storageDataHashMap) {
        // Returns null rather than an empty list for a null or empty map. Otherwise it returns the
        // map's values, sorted by their natural ordering, with the keys dropped.
        ArrayList<YzjStorageData> storageDateArrayList = null;
        if (storageDataHashMap != null && storageDataHashMap.size() > 0) {
            storageDateArrayList = new ArrayList<>();

            for (HashMap.Entry<String, YzjStorageData> entry : storageDataHashMap.entrySet()) {
                storageDateArrayList.add(entry.getValue());
            }
        }
        if (!AppUtils.isCollectionEmpty(storageDateArrayList)) {
            Collections.sort(storageDateArrayList);
        }
        return storageDateArrayList;
    }

    public static void saveRecord(YzjStorageData storageData) {
        DownloadLocalSource localSource = getLocalSource();
        if (localSource != null) {
            localSource.save(storageData);
        }
    }

    public static boolean hasLoginCredentials() {
        // True only when the user is logged in and both the token and the token secret are
        // non-empty.
        boolean isLogined = AppPrefs.isLoggedIn();
        boolean isLoginValid = false;
        if (isLogined) {
            String token = UserPrefs.getToken();
            String ticket = UserPrefs.getTokenSecret();
            isLoginValid = (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(ticket));
        }
        return isLoginValid;
    }


    public static List<YzjStorageData> getStorageList(String filePath) {
        DownloadLocalSource localSource = getLocalSource();
        if (localSource != null) {
            return localSource.getByFileName(filePath);
        }
        return null;
    }

    public static YzjStorageData getStorageData(String expectedFileName) {
        DownloadLocalSource localSource = getLocalSource();
        if (localSource != null) {
            return localSource.getByDisplayName(expectedFileName);
        }
        return null;
    }

    public static void renameDownloadedFile(KdFileInfo mFileInfo) {
        if (mFileInfo == null) {
            return;
        }
        String tempPath = getTempPath(mFileInfo);
        // getDownloadPath returns null when the download name is empty, and renameFile then does
        // nothing.
        String localPath = getDownloadPath(mFileInfo);
        renameFile(tempPath, localPath);
    }

    private static void renameFile(String temp, String path) {
        if (temp == null || path == null) {
            return;
        }
        File tempFile = new File(temp);
        File targetFile = new File(path);
        // The rename result is only logged; if the rename fails, the temp file stays where it is.
        boolean renameSuccess = tempFile.renameTo(targetFile);
        Logger.info(TAG, "renameDownloadedYzjFile success:" + renameSuccess);
    }

    /**
     * Where the file is, or will be, once downloaded.
     */
    public static String getLocalPath(KdFileInfo fileInfo) {
        return getDownloadPath(fileInfo);
    }

    public static String getLocalFilePath(KdFileInfo fileInfo) {
        return getDownloadPath(fileInfo);
    }

    /**
     * The name the file manager lists the download under.
     */
    public static String getDisplayName(KdFileInfo fileInfo) {
        return getLocalFileName(fileInfo);
    }

    public static void save(YzjStorageData storageData) {
        saveRecord(storageData);
    }

    public static int getRepeatCount(String fileName) {
        // Returns the next free repeat index from getNextRepeatIndex, not a number of copies.
        return getNextRepeatIndex(fileName);
    }

    /**
     * A finished download: the temp file takes its final name.
     */
    public static void onDownloaded(KdFileInfo fileInfo) {
        renameDownloadedFile(fileInfo);
    }

    /**
     * Drops the records of a file id and the downloaded copies they point to.
     */
    public static void delete(String fileId) {
        // Matches only records whose source is this file id's source, so records stored under a
        // download URL key are left alone. Each match loses both its file in the download
        // directory and its record. A failed file delete does not stop the record removal.
        DownloadLocalSource localSource = getLocalSource();
        if (localSource == null || TextUtils.isEmpty(fileId)) {
            return;
        }
        String source = YzjStorageData.generateFileIdSource(fileId);
        for (YzjStorageData data : localSource.getAll()) {
            if (source.equals(data.source)) {
                new File(StoragePaths.getFileDownloadPath() + data.displayName).delete();
                localSource.removeByKey(data.fileKey);
            }
        }
    }
}
