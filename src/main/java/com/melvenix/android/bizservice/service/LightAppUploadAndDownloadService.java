/*
 * Downloads single files by id and uploads lists of local files for light apps, turning each
 * network callback into an UpdateType event that is handed to the IntentRouter base's dispatch and
 * delivered through notifyListener. Listeners are typed only as the plain IntentRouter.Listener,
 * so notifyListener filters them with instanceof: UploadListener sees only upload events and
 * DownloadListener only download events. Event data travels as untyped params, so the argument
 * order passed to dispatch in downloadFile and uploadFile must match the casts in notifyListener.
 * Neither public method returns a result; outcomes arrive only through these events.
 */
package com.melvenix.android.bizservice.service;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.bizservice.IntentRouter;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.lightapp.YzjLightAppDownloadRequest;
import com.galvonex.utils.StoragePaths;

import java.util.List;

import runtime.RuntimeEnvironment;
import storage.PathUtils;

public class LightAppUploadAndDownloadService extends IntentRouter<IntentRouter.Listener, LightAppUploadAndDownloadService.UpdateType> {
    public static interface UploadListener extends IntentRouter.Listener {
        void onUploadSuccess(String downloadKey,String fileId, String md5);

        void onUploadFailed(String errorMsg);
    }

    public static interface DownloadListener extends IntentRouter.Listener {
        void onDownloadSuccess(String fileId,String localPath);

        void onDownloadFailed(String fileId);
        void onDownloadProgress(String fileId, int progress);
    }

    public enum UpdateType {
        UPLOAD_FILE_TO_SERVER_SUCCESS,//上传文件到服务器成功
        UPLOAD_FILE_TO_SERVER_FAIL,
        DOWNLOAD_FILE_SUCCESS,//下载文件成功
        DOWNLOAD_FILE_FILE,//下载文件失败
        DOWNLOAD_FILE_PROCESS //下载文件进度
    }

    @Override
    protected void notifyListener(Listener listener, UpdateType what, Object... params) {
        switch (what) {
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                if (listener instanceof UploadListener) {
                    ((UploadListener) listener).onUploadSuccess((String) params[0],(String) params[1], (String) params[2]);
                }
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                if (listener instanceof UploadListener) {
                    ((UploadListener) listener).onUploadFailed("");
                }
                break;
            case DOWNLOAD_FILE_SUCCESS:
                if (listener instanceof DownloadListener) {
                    ((DownloadListener) listener).onDownloadSuccess((String) params[0],(String) params[1]);
                }
                break;
            case DOWNLOAD_FILE_FILE:
                if (listener instanceof DownloadListener) {
                    ((DownloadListener) listener).onDownloadFailed((String) params[0]);
                }
                break;
            case DOWNLOAD_FILE_PROCESS:
                if (listener instanceof DownloadListener) {
                    ((DownloadListener) listener).onDownloadProgress((String) params[0],(int) params[1]);
                }
                break;
        }

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * 下载文件
     */
    public void downloadFile(final String fileId, FileDownType fileType, final String key) {
        // The file is fetched into the temp directory, but the path reported on success is not the
        // path handed to onSuccess; it is rebuilt from key and fileType below.
        String filePath = PathUtils.getDirPath("temp");//存放本地文件路径
        KdFileInfo kdFileInfo = new KdFileInfo();
        kdFileInfo.setFileId(fileId);
        YzjLightAppDownloadRequest downloadRequest = new YzjLightAppDownloadRequest(filePath, kdFileInfo, key, fileType, new AbsDownloadFileRequest.DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                // Audio, video and image each map to a per-type path derived from key, then
                // resolved to the cache path for kdFileInfo; any other type yields null, so for
                // that download the listener gets neither a success nor a failure event.
                String webviewPath = "";
                if (fileType == FileDownType.audio) {
                    webviewPath = StoragePaths.getAudioWebviewPath(key);
                    webviewPath = StoragePaths.getKdFileCachePath(RuntimeEnvironment.getContext(), webviewPath, kdFileInfo);
                } else if (fileType == FileDownType.video) {
                    webviewPath = StoragePaths.getVideoWebviewPath(key);
                    webviewPath = StoragePaths.getKdFileCachePath(RuntimeEnvironment.getContext(), webviewPath, kdFileInfo);
                } else if (fileType == FileDownType.image) {
                    webviewPath = StoragePaths.getImageWebviewPath(key);
                    webviewPath = StoragePaths.getKdFileCachePath(RuntimeEnvironment.getContext(), webviewPath, kdFileInfo);
                } else {
                    //其他类型不返回本地路径
                    webviewPath = null;
                }
                // An empty resolved path is handled the same way: nothing is dispatched.
                if (!TextUtils.isEmpty(webviewPath)) {
                    dispatch(UpdateType.DOWNLOAD_FILE_SUCCESS, fileId,webviewPath);
                }
            }

            @Override
            public void onProgress(int progress) {
                // Progress is tagged with fileId so a listener following several downloads can
                // tell them apart.
                dispatch(UpdateType.DOWNLOAD_FILE_PROCESS, fileId,progress);
            }

            @Override
            public void onFailure() {
                dispatch(UpdateType.DOWNLOAD_FILE_FILE, fileId);
            }
        });
        // Results reach listeners only through the callback above.
        NetManager.getInstance().sendRequest(downloadRequest);
    }

    /**
     * 上传文件到服务器
     * @param filePaths 本地文件路径
     * @param openFile true，上传到“我的文件”，默认false
     * @param appId 应用id
     * @param bizType 业务类型
     */
    public void uploadFile(final List<String> filePaths, boolean openFile, final String appId, final String bizType) {
        // The upload url of bizType, passed as the request's second constructor argument.
        String fileMd5 = biz.IntentRouter.getNetworkName(bizType);
        final SendShareLocalFileRequest request = new SendShareLocalFileRequest(null, fileMd5);
        request.setFilePaths(filePaths);
        // When openFile is false the request keeps its own default; appId and bizType are likewise
        // set only when non-empty.
        if (openFile) {
            request.setOpenFile(true);
        }
        if (!TextUtils.isEmpty(appId)) {
            request.setApplicationId(appId);
        }
        if (!TextUtils.isEmpty(bizType)) {
            request.setBizType(bizType);
        }
        task.AsyncHelper.execute(null, new task.AsyncHelper.AsyncCallback<Object>() {

            // Written by run and read by onSuccess, so onSuccess depends on run having completed
            // first; each upload creates its own callback, so this field is never shared between
            // uploads.
            Response<List<KdFileInfo>> response;

            @Override
            public void onSuccess(Object data) {
                // Only the first returned file is reported; a successful response with a null or
                // empty list still counts as a failure.
                List<KdFileInfo> list = response.getResult();
                if (response.isSuccess()) {
                    if (list != null && list.size() > 0) {
                        dispatch(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS,list.get(0).getFileName(), list.get(0).getFileId(), list.get(0).getMd5());
                    } else {
                        dispatch(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                    }
                } else {
                    dispatch(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                }
            }

            @Override
            public void onError(Object params, AbsException e) {
                // Exceptions thrown from run end here and produce the same failure event, with no
                // detail passed on.
                dispatch(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }

            @Override
            public void run(Object arg0) throws AbsException {
                response = NetManager.getInstance().performRequest(request);
            }
        });
    }


}
