/*
 * Shows and deletes the app's downloaded files, using StorageUsageStore as a shared cache. refresh
 * shows the file list from the stored StorageUsage when one exists. Otherwise it loads the valid
 * download list through YzjDownloadCache and saves that list to the store. onStorageUsageQueried
 * is the only StoragePresenter callback that acts: it stores non-null usage data. deleteFilesAsync
 * runs deleteFiles inside an observable and passes the remaining list to a listener. Errors
 * reaching the empty error consumers produce no callback.
 */
package app.filemanager2;

import android.text.TextUtils;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.RxUtils;

import app.filemanager.cache.YzjDownloadCache;
import app.util2.AppUtils;
import filedb.DownloadRecordSource;
import common.FileUtils2;
import filestore.StorageUsageStore;
import fileview.StorageFileView;
import fileview.StoragePresenter;
import logging.Logger;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StorageFilePresenter implements StoragePresenter {
    private static final String TAG = "b";

    private StorageFileView view;

    public interface OnFilesDeletedListener {
        /**
         * Receives the list left after deletion, not the list of removed items.
         */
        void onFilesDeleted(List<YzjStorageData> newDataList);
    }

    public StorageFilePresenter(StorageFileView view) {
        this.view = view;
    }

    @Override
    public void onQueryStart() {
    }

    @Override
    public void onQueryEnd(boolean isSingleQuery) {
    }

    @Override
    public void onStorageUsageQueried(boolean isSingleQuery, StorageUsage originData) {
        if (originData != null) {
            StorageUsageStore.getInstance().setStorageUsage(originData);
        }
    }

    @Override
    public void onCacheDeleted(boolean isSingleQuery) {
    }

    public void refresh() {
        StorageUsage storageUsage = StorageUsageStore.getInstance().getStorageUsage();
        if (storageUsage != null) {
            if (view != null) {
                List<YzjStorageData> yzjStorageDataList = storageUsage.getFiles();
                view.showStorageFiles(yzjStorageDataList);
            }
        } else {
            // Runs only when the store holds no usage data.
            loadFromStorage();
        }
    }

    private void loadFromStorage() {
        RxUtils.subscribeWithError(new ObservableOnSubscribe<List<YzjStorageData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<YzjStorageData>> e) throws Exception {
                List<YzjStorageData> dataArr = YzjDownloadCache.getValidStorageList();
                // A null result becomes an empty list, so the view and store always receive a
                // list.
                if (dataArr == null) {
                    dataArr = new ArrayList<>();
                }
                e.onNext(dataArr);
                e.onComplete();
            }
        }, new Consumer<List<YzjStorageData>>() {
            @Override
            public void accept(List<YzjStorageData> yzjStorageDataList) throws Exception {
                if (view != null) {
                    view.showStorageFiles(yzjStorageDataList);
                }
                // Saves the list after it has been shown, so a later refresh may find the usage
                // data in the store.
                StorageUsageStore.getInstance().saveFileList(yzjStorageDataList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    public void deleteFilesAsync(final boolean isSingleQuery, final List<YzjStorageData> oriDataList,
                                  final HashMap<String, YzjStorageData> fileKeyMap,
                                  final List<YzjStorageData> selDataList,
                                  final OnFilesDeletedListener deleteListener) {
        RxUtils.subscribeWithError(new ObservableOnSubscribe<List<YzjStorageData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<YzjStorageData>> e) throws Exception {
                List<YzjStorageData> newDataList = deleteFiles(isSingleQuery, oriDataList, fileKeyMap, selDataList);
                e.onNext(newDataList);
                e.onComplete();
            }
        }, new Consumer<List<YzjStorageData>>() {
            @Override
            public void accept(List<YzjStorageData> newDataList) throws Exception {
                if (deleteListener != null) {
                    deleteListener.onFilesDeleted(newDataList);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

    }

    /**
     * Works on a copy of oriDataList and leaves the caller's list unchanged, but it removes keys
     * from the caller's fileKeyMap. isSingleQuery is only logged. For example, with ori [a, b, c]
     * and sel [a, c], if deleting c's file fails the result is [b, c].
     */
    private List<YzjStorageData> deleteFiles(boolean isSingleQuery, final List<YzjStorageData> oriDataList,
                                               final HashMap<String, YzjStorageData> fileKeyMap,
                                               final List<YzjStorageData> selDataList) {

        List<String> fileKeysToDelete = new ArrayList<>();
        List<YzjStorageData> newDataList = new ArrayList<>(oriDataList);

        try {
            if (!AppUtils.isCollectionEmpty(selDataList)) {
                Logger.debug(TAG, "delete files invoke selectAll:" + isSingleQuery);
                DownloadRecordSource dbSource = YzjDownloadCache.getLocalSource();
                try {
                    for (YzjStorageData storageData : selDataList) {
                        // The on-disk path is the download folder plus the item's display name.
                        String path = AppFilePaths.getFileDownloadPath() + storageData.displayName;
                        // The map, database and media scan are updated only when the file was
                        // deleted and a database source exists. Otherwise the item stays in the
                        // result.
                        if (FileUtils2.deleteFile(path) && dbSource != null) {
                            fileKeysToDelete.add(storageData.fileKey);
                            fileKeyMap.remove(storageData.fileKey);
                            dbSource.deleteByFileKey(storageData.fileKey);
                            MediaFileUtils.scanMediaFile(path);
                        }
                    }
                } finally {
                    // In finally so keys collected before an exception are still pruned from the
                    // result.
                    if (!AppUtils.isCollectionEmpty(fileKeysToDelete)) {
                        for (Iterator<YzjStorageData> iterator = newDataList.iterator(); iterator.hasNext(); ) {
                            YzjStorageData queListItem = iterator.next();
                            for (String fileKey : fileKeysToDelete) {
                                // Items with an empty fileKey are never removed.
                                if (!TextUtils.isEmpty(queListItem.fileKey) && queListItem.fileKey.equals(fileKey)) {
                                    iterator.remove(); // 删除指定元素
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and the partly pruned list is still returned.
            Logger.debug(TAG, "delete select files occur exception:" + e.getMessage());
        }

        return newDataList;
    }
}
