/*
 * Builds the download url from a KdFileInfo's file id and biz key and hands it, with the callback,
 * to AbsDownloadFileRequest. The save path joins saveDir with the file's download name, and the
 * expected length comes from the same KdFileInfo. The open token goes in the request header.
 */
package com.galvonex.request;

import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.domain.KdFileInfo;

import java.io.File;

/**
 * Downloads a file of the file service, by its id, into a folder (under its own name), with the
 * user's token.
 */
public class DownloadFileRequest extends AbsDownloadFileRequest {

    private final String saveDir;
    private final KdFileInfo downloadFileInfo;

    public DownloadFileRequest(String saveDir, KdFileInfo downloadFileInfo, DownloadCallback callback) {
        super(YzjRemoteUrlAssembler.buildDownloadUrl(downloadFileInfo.getFileId(),
                YzjRemoteUrlAssembler.DownloadType.NONE, downloadFileInfo.getBizKey()), callback);
        this.saveDir = saveDir;
        this.downloadFileInfo = downloadFileInfo;
    }

    public KdFileInfo getDownloadFileInfo() {
        return downloadFileInfo;
    }

    @Override
    public String getFilePath() {
        // The path is rebuilt on every call from saveDir and the compat download name.
        return new File(saveDir, downloadFileInfo.getDownloadFileNameCompat()).getPath();
    }

    @Override
    public long getFileLength() {
        return downloadFileInfo.getFileLength();
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return true;
    }
}
