package com.galvonex.attendance.data.external;

import java.io.Serializable;

/**
 * A clock-in photo: the local file, and its file id once uploaded.
 */
public class PhotoUrl implements Serializable {

    private final String localPath;
    private final String fileId;

    public PhotoUrl(String localPath, String fileId) {
        this.localPath = localPath;
        this.fileId = fileId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getFileId() {
        return fileId;
    }
}
