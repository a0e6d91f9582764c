package filestore;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

import app.filemanager2.StorageUsage;

/**
 * Keeps the last storage figures in memory, so the downloaded-files list opens without a new
 * query.
 */
public class StorageUsageStore {

    private static final StorageUsageStore INSTANCE = new StorageUsageStore();

    private volatile StorageUsage storageUsage;

    public static StorageUsageStore getInstance() {
        return INSTANCE;
    }

    public StorageUsage getStorageUsage() {
        return storageUsage;
    }

    public void setStorageUsage(StorageUsage storageUsage) {
        this.storageUsage = storageUsage;
    }

    /**
     * Keeps a freshly read file list, in the stored usage or in a new one.
     */
    public synchronized void saveFileList(List<YzjStorageData> files) {
        StorageUsage usage = storageUsage;
        if (usage == null) {
            usage = new StorageUsage();
            storageUsage = usage;
        }
        usage.setFiles(files);
    }
}
