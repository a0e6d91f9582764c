/*
 * A file download request that only changes where the downloaded video is stored: StoragePaths
 * builds the cache path from the local video message directory, the download's file info and
 * whether the runtime service reports mixed cloud.
 */
package com.galvonex.camera.business.request;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.utils.StoragePaths;

import services.ServiceManager;

/**
 * 视频下载
 */

public class VideoDownloadRequest extends DownloadFileRequest {

    @Override
    public String getFilePath() {
        String filePath = StoragePaths.getVideoLocalMsgPath();
        // If no service is registered under "runtime", the path is built as if mixed cloud were
        // off.
        IRuntimeService runtimeService = (IRuntimeService) ServiceManager.getInstance().getService("runtime");
        return StoragePaths.getKdFileCachePath(runtimeService != null && runtimeService.isMixedCloud(),
                filePath, getDownloadFileInfo());
    }

    public VideoDownloadRequest(String sourceUrl, KdFileInfo downloadInfo,
                                AbsDownloadFileRequest.DownloadCallback callback) {
        super(sourceUrl, downloadInfo, callback);
    }
}
