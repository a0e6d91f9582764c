package app.filemanager.view;

import app.filemanager2.StorageUsage;

/**
 * The storage screen: told when storage figures load and when the cache is cleared.
 */
public interface StorageView {

    void onLoadStart(boolean showLoading);

    void onStorageLoaded(boolean showLoading, StorageUsage usage);

    void onClearStart();

    void onClearFinished(Boolean success);
}
