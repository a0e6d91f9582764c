/*
 * Runs the storage screen's two background jobs and reports their results to a StorageView.
 * clearCacheAndReport runs CacheCleaner.clearCaches through RxUtils, then clears both WebView
 * caches and passes the clearing result to onClearFinished. loadStorageInfo gathers device totals,
 * app usage, download size, other cache size and the valid download records into one StorageUsage
 * and hands it to onStorageLoaded. Each job announces its start to the callback before the work
 * begins, and the callback may be null throughout.
 */
package app.filemanager.cache;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.WebView;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.RxUtils;

import java.io.File;
import java.util.List;

import io.reactivex.Emitter;
import reactive.EmitterAction;
import io.reactivex.functions.Consumer;

import common.FileUtils2;
import app.filemanager.view.StorageView;
import app.filemanager2.StorageUsage;

public class StorageStatsLoader {
    public static void clearCacheAndReport(Activity activity, final StorageView callback) {
        if (callback != null) {
            // Called before the async work starts. If clearCaches throws, onClearFinished is
            // called with false.
            callback.onClearStart();
        }
        RxUtils.subscribeWithError(emitter -> emitClearResult(emitter), (Boolean result) -> clearWebViewCaches(activity, callback, result), e -> {
            ignoreError(e);
            if (callback != null) {
                callback.onClearFinished(false);
            }
        });
    }

    /**
     * WebView cache failures are printed and swallowed, so onClearFinished still receives the
     * clearCaches result.
     */
    private static void clearWebViewCaches(Activity activity, final StorageView callback, Boolean b) throws Exception {
        try {
            WebView webView = new WebView(activity);
            webView.clearCache(true);
            com.tencent.smtt.sdk.WebView x5WebView = new com.tencent.smtt.sdk.WebView(activity);
            x5WebView.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onClearFinished(b);
        }
    }

    private static void emitClearResult(Emitter<Boolean> m) throws Exception {
        // Emits a single value, which is false when some cache target could not be deleted.
        m.onNext(CacheCleaner.clearCaches());
        m.onComplete();
    }

    private static StorageUsage buildStorageInfo() {
        StorageUsage storage = new StorageUsage();
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = null;
        long blockSize = 0;
        long totalBlocks = 0;
        long availableBlocks = 0;
        try {
            // If StatFs throws, all three block values stay 0, so total, free and used all come
            // out as 0.
            stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 总空间
        double total = (double) (totalBlocks * blockSize);
        storage.setTotalBytes(total);
        // 剩余空间
        double free = (double) (blockSize * availableBlocks);
        storage.setFreeBytes(free);
        // 已用空间
        double used = total - free;
        storage.setUsedBytes(used);
        // 应用空间
        double appTotal = (double) FileUtils2.getTotalSize(StoragePaths.getExternalDataDir()) + (double) FileUtils2.getDirSize(StoragePaths.getPackageDataPath());
        storage.setAppBytes(appTotal);

        // 缓存空间
        double cache = FileUtils2.getDirSize(StoragePaths.getFileDownloadPath());
        storage.setCacheBytes(cache);

        // 其它空间
        double other = CacheCleaner.getCacheSize();
        storage.setOtherBytes(other);
        // This is a fraction, not a percentage: 409,600,000 app bytes over 4,096,000,000 total
        // bytes gives 0.1.
        float usagePercent = (float) (appTotal / total);
        storage.setUsagePercent(usagePercent);

        // 当前数据
        List<YzjStorageData> files = DownloadCache.getValidStorageList();
        storage.setFiles(files);
        // 数据所在的路径
        storage.setPath(StoragePaths.getFileDownloadPath());
        return storage;
    }


    public static void loadStorageInfo(final boolean showLoading, final StorageView callback) {
        if (callback != null) {
            callback.onLoadStart(showLoading);
        }
        // Errors go only to ignoreError, so on failure the callback gets no further call after
        // onLoadStart.
        RxUtils.subscribeWithError(new EmitterAction<StorageUsage>() {
            @Override
            public void subscribe(Emitter<StorageUsage> m) throws Exception {
                StorageUsage storage = buildStorageInfo();
                m.onNext(storage);
                m.onComplete();
            }
        }, new Consumer<StorageUsage>() {
            @Override
            public void accept(StorageUsage storage) throws Exception {
                if (callback != null) {
                    callback.onStorageLoaded(showLoading, storage);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ignoreError(throwable);
            }
        });
    }

    /**
     * Does nothing; both callers use it to drop the error.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }
}
