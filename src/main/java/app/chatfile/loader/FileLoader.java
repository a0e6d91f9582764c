/*
 * Sends folder-listing, file-info, mark and move requests for a group chat's files through the
 * shared NetManager, and turns the answers into LiveData. A listing answer goes through deliver,
 * which stores the page in FolderCache, moves FolderBrowseState to that folder, indexes each file
 * by id in the browse state's file cache and only then publishes the page. Every Rx call is kept
 * in one CompositeDisposable, so release drops those still in flight. moveFiles reads the current
 * folder from the browse state and reloads it through loadFiles, which a subclass may override.
 */
package app.chatfile.loader;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.request.GFListRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.networksdk.request.GeneralGETRequest;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chatfile.nav.FolderBrowseState;
import app.chatfile.nav.FolderCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import logging.Logger;

/**
 * Loads the files of a group chat's folders: each page goes into the folder cache and the browse
 * state (the folder becomes the current one) and out through fileResult. It also reads a file's
 * details, marks a file and moves files into the current folder.
 */
public class FileLoader {

    /**
     * Holds each folder's pages; in this class it is written only by deliver.
     */
    protected final FolderCache folderCache;
    protected final FolderBrowseState browseState;
    /**
     * Each rxRequest subscription is added here so release can dispose of them together; the mark
     * and move requests go through sendRequest and are not tracked here.
     */
    protected final CompositeDisposable calls = new CompositeDisposable();
    private final MutableLiveData<ListFileResult> fileResult = new MutableLiveData<>();
    private final MutableLiveData<KdFileInfo> fileInfo = new MutableLiveData<>();

    public FileLoader(FolderCache folderCache, FolderBrowseState browseState) {
        this.folderCache = folderCache;
        this.browseState = browseState;
    }

    /**
     * The latest page loaded.
     */
    public MutableLiveData<ListFileResult> getFileResult() {
        return fileResult;
    }

    /**
     * The latest file details read.
     */
    public MutableLiveData<KdFileInfo> getFileInfo() {
        return fileInfo;
    }

    public void loadFiles(String groupId, String folderId, String folderName, int fileOffset, int folderOffset,
                          int limit, String sort, boolean needResetAll) {
        loadFilesByType(null, groupId, folderId, folderName, fileOffset, folderOffset, limit, sort, needResetAll);
    }

    public void loadFilesByType(String type, String groupId, String folderId, String folderName, int fileOffset,
                                int folderOffset, int limit, String sort, boolean needResetAll) {
        GFListRequest request = new GFListRequest();
        request.setParams(type, groupId, folderId, folderName, fileOffset, folderOffset, limit, sort);
        request.setResetAll(needResetAll);
        // The group id is recorded before the request goes out, so it is set even when the request
        // later fails.
        browseState.setGroupId(groupId);
        calls.add(NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        deliver(response.getResult());
                    } else {
                        // A failed page is only logged, so fileResult, the cache and the browse
                        // state keep their previous values.
                        Logger.warn("FileLoader", "list failed: " + response.getError().getErrorMessage());
                    }
                }));
    }

    protected void deliver(ListFileResult result) {
        // Example: a first page of 20 entries with reset true replaces the folder's list; a next
        // page of 20 with reset false is appended, leaving 40 cached entries.
        folderCache.put(result.getFolderId(), result.getFileList(), result.isNeedResetAll());
        browseState.navigateTo(new FolderNav(result.getFolderId(), result.getFolderName()));
        // Files are indexed by id in the browse state's map, so a later fetchFileInfo for the same
        // id overwrites the entry.
        Map<String, KdFileInfo> cache = browseState.getFileCache();
        for (KdFileInfo file : result.getFileList()) {
            cache.put(file.getFileId(), file);
        }
        // Published last, so observers that read the cache or the browse state already see this
        // page.
        fileResult.setValue(result);
    }

    /**
     * Reads the file's details anew; they replace the cached entry.
     */
    public void fetchFileInfo(String folderId, String fileId, String groupId) {
        final Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("fileId", fileId);
        // The query parameters are supplied by overriding getParams, which returns the map built
        // above instead of anything passed to the constructor.
        GeneralGETRequest request = new GeneralGETRequest("/docrest/v1/group/groupfile/info", null) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        calls.add(NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A failed answer is dropped silently, leaving fileInfo unchanged.
                    if (!response.isSuccess()) {
                        return;
                    }
                    try {
                        KdFileInfo info = new KdFileInfo(new JSONObject(response.getResult()));
                        // The entry is keyed by the fileId argument, not by the id inside the
                        // answer.
                        browseState.getFileCache().put(fileId, info);
                        fileInfo.setValue(info);
                    } catch (JSONException e) {
                        Logger.warn("FileLoader", "file info unreadable: " + e.getMessage());
                    }
                }));
    }

    /**
     * Marks (stars) the file for the user.
     */
    public void markFile(String networkId, String fileId) {
        try {
            // If the body cannot be built, the JSONException is only logged and no request is
            // sent.
            String body = new JSONObject().put("networkId", networkId).put("fileId", fileId).toString();
            NetManager.getInstance().sendRequest(new JSONRequest("/docrest/v1/file/mark", body, null));
        } catch (JSONException e) {
            Logger.warn("FileLoader", e.getMessage());
        }
    }

    public void moveFile(String groupId, KdFileInfo file) {
        moveFiles(groupId, false, Collections.singletonList(file));
    }

    /**
     * Moves the files into the current folder; then the folder is loaded again.
     */
    public void moveFiles(final String groupId, final boolean needResetAll, List<KdFileInfo> files) {
        FolderNav current = browseState.peekFolder();
        // With no current folder, both id and name stay null; the body then sends an empty
        // folderId, while the reload below passes null, the key FolderCache uses for the root.
        final String folderId = current == null ? null : current.folderId;
        final String folderName = current == null ? null : current.folderName;
        JSONArray ids = new JSONArray();
        for (KdFileInfo file : files) {
            ids.put(file.getFileId());
        }
        String body;
        try {
            body = new JSONObject().put("groupId", groupId).put("fileIds", ids)
                    .put("folderId", folderId == null ? "" : folderId).toString();
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/docrest/v1/group/groupfile/move", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The reload starts at offsets 0 and asks for a reset. Because loadFiles
                        // is virtual, a FolderLoader reloads through its folder-only request.
                        loadFiles(groupId, folderId, folderName, 0, 0, 0, null, true);
                    }
                }));
    }

    public void release() {
        // clear disposes of every tracked call but leaves the container usable, so the loader can
        // still issue new requests afterwards.
        calls.clear();
    }
}
