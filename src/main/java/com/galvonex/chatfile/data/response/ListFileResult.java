/*
 * A plain holder, filled field by field through setters and read back the same way; it does no
 * paging itself. fileList starts as an empty list, so a reader can iterate before anything is set.
 * Files and folders keep separate offsets, so each resumes from its own count.
 */
package com.galvonex.chatfile.data.response;

import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a folder: its folders, then its files, and where the next page starts. needResetAll
 * tells the page replaces what was shown.
 */
public class ListFileResult {

    private String folderId;
    private String folderName;
    /**
     * getFileList returns this very list rather than a copy, so a reader that changes it changes
     * the result.
     */
    private List<KdFileInfo> fileList = new ArrayList<>();
    private int fileOffset;
    private int folderOffset;
    private boolean needResetAll;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<KdFileInfo> getFileList() {
        return fileList;
    }

    public void setFileList(List<KdFileInfo> fileList) {
        this.fileList = fileList;
    }

    public int getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    public int getFolderOffset() {
        return folderOffset;
    }

    public void setFolderOffset(int folderOffset) {
        this.folderOffset = folderOffset;
    }

    public boolean isNeedResetAll() {
        return needResetAll;
    }

    public void setNeedResetAll(boolean needResetAll) {
        this.needResetAll = needResetAll;
    }
}
