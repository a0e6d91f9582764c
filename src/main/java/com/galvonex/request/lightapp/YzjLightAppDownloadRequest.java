package com.galvonex.request.lightapp;

import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.utils.FileNameUtils;
import com.galvonex.utils.StoragePaths;
import com.melvenix.android.domain.KdFileInfo;

import runtime.RuntimeEnvironment;

/**
 * Downloads a file for a light app by its id: pictures, sound and video into the web view folder
 * of the key, other files into dirPath; the file is named by its id.
 */
public class YzjLightAppDownloadRequest extends AbsDownloadFileRequest {

    private final String dirPath;
    private final KdFileInfo fileInfo;
    private final String key;
    private final FileDownType type;

    public YzjLightAppDownloadRequest(String dirPath, KdFileInfo fileInfo, String key, FileDownType type,
                                      DownloadCallback callback) {
        super("/docrest/file/downloadfile/" + fileInfo.getFileId(), callback);
        this.dirPath = dirPath;
        this.fileInfo = fileInfo;
        this.key = key;
        this.type = type;
    }

    @Override
    public String getFilePath() {
        String dir;
        if (type == FileDownType.audio) {
            dir = StoragePaths.getAudioWebviewPath(key);
        } else if (type == FileDownType.video) {
            dir = StoragePaths.getVideoWebviewPath(key);
        } else if (type == FileDownType.image) {
            dir = StoragePaths.getImageWebviewPath(key);
        } else {
            dir = dirPath;
        }
        return FileNameUtils.getFileCachePath(RuntimeEnvironment.getContext(), dir, fileInfo);
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }
}
