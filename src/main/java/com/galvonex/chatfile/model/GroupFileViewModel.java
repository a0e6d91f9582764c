/*
 * Activity-scoped view model that forwards group file listing, typed loading, file info lookup,
 * marking and moving to a single FileLoader. The loader is built on first use from a FolderCache
 * and a FolderBrowseState, which are also created lazily and kept for the view model's lifetime.
 * Subclasses can override getFileLoader to supply a different loader. The PageParams overloads
 * unpack the paging fields and pass no sort. When the view model is cleared, the loader is
 * released if one was ever made.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.data.PageParams;

import java.util.List;

import app.chatfile.nav.FolderBrowseState;
import app.chatfile.nav.FolderCache;
import app.chatfile.share.ShareHelper;
import app.chatfile.loader.FileLoader;

public class GroupFileViewModel extends AndroidViewModel {

    protected FolderBrowseState fileSource;
    protected FileLoader fileLoader;
    protected ShareHelper shareHelper;
    protected FolderCache folderCache;

    /**
     * Reads the field instead of calling getFileLoader, so clearing never builds a loader just to
     * release it.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (null != fileLoader) {
            fileLoader.release();
        }
    }

    @NonNull
    public static GroupFileViewModel getInstance(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(GroupFileViewModel.class);
    }

    public FolderBrowseState getFileSource() {
        if (fileSource == null) {
            fileSource = new FolderBrowseState();
        }
        return fileSource;
    }

    public FolderCache getFolderCache() {
        if (folderCache == null) {
            folderCache = new FolderCache();
        }
        return folderCache;
    }

    /**
     * The first call also creates the cache and browse state if they are missing. The same loader
     * then serves every later call until onCleared releases it.
     */
    public FileLoader getFileLoader() {
        if (fileLoader == null) {
            fileLoader = new FileLoader(getFolderCache(), getFileSource());
        }
        return fileLoader;
    }

    public ShareHelper getShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        return shareHelper;
    }

    public GroupFileViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * params must be non-null. Its fileOffset, folderOffset and limit are copied, and sort is
     * always null.
     */
    public void loadDocsFromParams(String groupId, String folderId, String folderName, PageParams
            params, boolean needResetAll) {
        loadDocs(groupId, folderId, folderName, params.fileOffset, params.folderOffset, params.limit, null, needResetAll);
    }

    public void loadFilesFromParams(String groupId, String folderId, String folderName, PageParams
            params, boolean needResetAll) {
        loadFiles(groupId, folderId, folderName, params.fileOffset, params.folderOffset, params.limit, null, needResetAll);
    }

    /**
     * Same unpacking as loadDocsFromParams, but routed to the "imageAndVideo" type.
     */
    public void loadImageFromParams(String groupId, String
            folderId, String
                                            folderName, PageParams
                                            params, boolean needResetAll) {
        loadImageAndVideo(groupId, folderId, folderName, params.fileOffset, params.folderOffset, params.limit, null, needResetAll);
    }

    public void loadImageAndVideo(String groupId, String folderId, String folderName, int
            fileOffset, int folderOffset, int limit, String sort, boolean needResetAll) {
        // The type string goes unchanged to the loader. "imageAndVideo" is also the value that
        // GFListRequest checks to mark items as not movable.
        loadFilesByType("imageAndVideo", groupId, folderId, folderName, fileOffset, folderOffset,
                limit, sort, needResetAll);
    }

    public void loadDocs(String groupId, String folderId, String folderName, int fileOffset, int folderOffset,
                         int limit, String sort,
                         boolean needResetAll) {
        loadFilesByType("doc", groupId, folderId, folderName, fileOffset, folderOffset, limit, sort, needResetAll);
    }


    public void loadFiles(String groupId, String folderId, String folderName, int fileOffset, int folderOffset,
                          int limit, String sort,
                          boolean needResetAll) {
        // Untyped listing. Unlike the two methods above, it passes no type string.
        getFileLoader().loadFiles(groupId, folderId, folderName, fileOffset, folderOffset, limit, sort, needResetAll);
    }

    public void loadFilesByType(String type, String groupId, String folderId, String folderName, int fileOffset,
                                int folderOffset,
                                int limit, String sort, boolean needResetAll) {
        getFileLoader().loadFilesByType(type, groupId, folderId, folderName,
                fileOffset, folderOffset, limit, sort, needResetAll);
    }

    public void loadFileInfo(String groupId, KdFileInfo fileInfo, String folderId) {
        // fileInfo must be non-null, and only its file id is used. The loader takes the folder id
        // first and the group id last.
        getFileLoader().fetchFileInfo(folderId, fileInfo.getFileId(), groupId);
    }

    public void markFile(String networkId, String fileId) {
        getFileLoader().markFile(networkId, fileId);
    }

    public void moveFile(String groupId, boolean needResetAll, KdFileInfo file) {
        getFileLoader().moveFile(groupId, file);

    }

    public void moveFiles(String groupId, boolean needResetAll, List<KdFileInfo> files) {
        // Unlike moveFile, this passes needResetAll through to the loader.
        getFileLoader().moveFiles(groupId, needResetAll, files);
    }

}
