package fileview;

import app.filemanager2.StorageUsage;

/**
 * Told of the steps of a storage query: start, the usage found, a cache clear, the end.
 */
public interface StoragePresenter {

    void onQueryStart();

    void onQueryEnd(boolean isSingleQuery);

    void onStorageUsageQueried(boolean isSingleQuery, StorageUsage usage);

    void onCacheDeleted(boolean isSingleQuery);
}
