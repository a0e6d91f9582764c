package com.galvonex.filemanager.bean;

import java.io.Serializable;

/**
 * What to do with a local file: open it (type 0) or share it (type 1), with its extension.
 */
public class FOperateCfg implements Serializable {

    private final String localFilePath;
    private final int openType;
    private final String fileExt;

    public FOperateCfg(String localFilePath, int openType, String fileExt) {
        this.localFilePath = localFilePath;
        this.openType = openType;
        this.fileExt = fileExt;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public int getOpenType() {
        return openType;
    }

    public String getFileExt() {
        return fileExt;
    }
}
