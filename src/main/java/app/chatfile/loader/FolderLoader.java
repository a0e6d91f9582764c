/*
 * Reuses FileLoader's delivery path but lists only a group's folders, and filters an already shown
 * list by name without a request. Because loadFiles is overridden, moveFiles and any other caller
 * of loadFiles in the parent reload through the folder-only request. loadFilesByType still uses
 * the parent's full listing.
 */
package app.chatfile.loader;

import android.text.TextUtils;

import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.request.GAllFolderListRequest;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.chatfile.nav.FolderBrowseState;
import app.chatfile.nav.FolderCache;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads only the folders of a group chat, for picking where files go; and finds folders by name
 * among those shown.
 */
public class FolderLoader extends FileLoader {

    public FolderLoader(FolderCache folderCache, FolderBrowseState browseState) {
        super(folderCache, browseState);
    }

    @Override
    public void loadFiles(String groupId, String folderId, String folderName, int fileOffset, int folderOffset,
                          int limit, String sort, boolean needResetAll) {
        GAllFolderListRequest request = new GAllFolderListRequest();
        request.setParams(groupId, folderId, folderName, fileOffset, folderOffset, limit, sort);
        request.setResetAll(needResetAll);
        browseState.setGroupId(groupId);
        calls.add(NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Unlike the parent, a failed answer is neither logged nor delivered.
                    if (response.isSuccess()) {
                        deliver(response.getResult());
                    }
                }));
    }

    /**
     * The folders among sourceData whose name holds key (any case), as a result of the parent.
     */
    public void searchFolder(String parentFolderId, List<KdFileInfo> sourceData, String key) {
        List<KdFileInfo> found = new ArrayList<>();
        // A null key becomes empty, and an empty key keeps every folder.
        String wanted = key == null ? "" : key.toLowerCase(Locale.ROOT);
        if (sourceData != null) {
            for (KdFileInfo folder : sourceData) {
                String name = folder.getFileName();
                // && binds before ||, so a folder with a null name is kept only when the key is
                // empty. Example: key "Rep" becomes "rep" and matches "Q1 report" but not
                // "Budget".
                if (TextUtils.isEmpty(wanted) || name != null && name.toLowerCase(Locale.ROOT).contains(wanted)) {
                    found.add(folder);
                }
            }
        }
        FolderResult result = new FolderResult();
        result.setFolderId(parentFolderId);
        result.setFileList(found);
        // The result bypasses deliver, so neither FolderCache nor the browse state changes; it is
        // flagged as a full replacement of the parent's list.
        result.setNeedResetAll(true);
        getFileResult().setValue(result);
    }
}
