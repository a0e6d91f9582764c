/*
 * Runs two kinds of network work for files and reports every outcome to the one KdFileListener
 * given at construction. generateFiles sends a request that receives results through a callback.
 * loadFilesByType and loadFolderFiles build a list request from key parameters and hand it to
 * requestFileList, which delivers the result on the Android main thread. Each listener call first
 * checks that the listener is not null.
 */
package com.galvonex.ui.model;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.GenKdFileRequest;
import com.galvonex.request.KdFileListRequest;

import java.util.List;

import app.util2.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

public class KdFileModel {

    /**
     * May be null; every callback in this class checks it before calling, so a null listener
     * simply drops results.
     */
    private KdFileListener listener;

    public KdFileModel(KdFileListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list returns at once, with no request sent and no listener call.
     */
    public void generateFiles(List<KdFileInfo> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        final GenKdFileRequest request = new GenKdFileRequest(new Response.Callback<List<KdFileInfo>>() {

            @Override
            protected void onFail(NetworkException e) {
                if (listener != null) {
                    listener.onGenerateFailed();
                }
            }

            @Override
            protected void onSuccess(List<KdFileInfo> kdfilelist) {
                if (listener != null) {
                    listener.onFilesGenerated(kdfilelist);
                }
            }
        });
        // The file list is attached after the callback is built and before the request goes to the
        // shared NetManager instance. The outcome arrives as onFilesGenerated or onGenerateFailed.
        request.addFileInfoList(files);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * pfolderId and fileType are not sent by this method; they are only passed back to the
     * listener so the caller can match a response to its request. A null response and an
     * unsuccessful response are both reported as failure. The result is cast to List<KdFileInfo>
     * without a check.
     */
    private void requestFileList(Request request, final String pfolderId, final int fileType) {
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        if (response == null || !response.isSuccess()) {
                            if (listener != null) {
                                listener.onFileListFailed(pfolderId, fileType);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFileListLoaded((List<KdFileInfo>) response.getResult(), pfolderId, fileType);
                            }
                        }
                    }
                });
    }

    /**
     * No pfolder_id parameter is sent here, and the empty string "" is the folder id reported back
     * to the listener.
     */
    public void loadFilesByType(int fileType, int offset, int limit) {
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("type", String.valueOf(fileType));
        request.addKeyParam("offset", String.valueOf(offset));
        request.addKeyParam("limit", String.valueOf(limit));

        requestFileList(request, "", fileType);
    }

    public void loadFolderFiles(String folderId, int fileType, int offset, int limit) {
        // A blank folder id fails synchronously without any request, and the listener receives the
        // id exactly as it was given.
        if (StringUtils.isBlank(folderId)) {
            if (listener != null) {
                listener.onFileListFailed(folderId, fileType);
            }
            return;
        }

        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("pfolder_id", folderId);
        request.addKeyParam("offset", String.valueOf(offset));
        request.addKeyParam("limit", String.valueOf(limit));
        request.addKeyParam("type", String.valueOf(fileType));

        requestFileList(request, folderId, fileType);
    }

    public interface KdFileListener {
        void onGenerateFailed();

        void onFilesGenerated(List<KdFileInfo> files);

        void onFileListFailed(String pfolderId, int fileType);

        void onFileListLoaded(List<KdFileInfo> files, String pfolderId, int fileType);
    }
}
