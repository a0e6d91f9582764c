/*
 * Supplies the single app-wide FileOperator for the download repository. It logs a warning and
 * returns null when login credentials or the download directory are missing.
 */
package app.filemanager;

import android.text.TextUtils;

import app.filemanager.cache.DownloadCache;

import com.galvonex.filestore.database.dao.FileDownloadPersistOperator;
import com.galvonex.utils.AppFilePaths;

import logging.Logger;

import filestore.FileOperator;

import base.AppContext;

public class FileStoreProxy {
    private static volatile FileStoreProxy instance;
    private FileOperator operator;
    private String directory;


    public static FileStoreProxy getInstance() {
        // Double-checked locking on the volatile field creates only one instance, even when the
        // first calls arrive concurrently.
        if (instance == null) {
            synchronized (FileStoreProxy.class) {
                if (instance == null) {
                    instance = new FileStoreProxy();
                }
            }
        }
        return instance;
    }

    public FileOperator getOperator() {
        if (!DownloadCache.hasLoginCredentials()) {
            Logger.warn("FileStoreProxy", "No permission to operate file repository: invalid auth");
            return null;
        }

        String path = AppFilePaths.getFileDownloadPath();
        if (TextUtils.isEmpty(path)) {
            Logger.warn("FileStoreProxy", "No permission to operate file repository: no file directory");
            return null;
        }

        // A change in download path yields a new operator instance; the stored path is used only
        // for this comparison and is not passed to the operator.
        if (operator == null || !TextUtils.equals(path, directory)) {
            operator = new FileDownloadPersistOperator(AppContext.getContext());
            directory = path;
        }

        return operator;
    }
}
