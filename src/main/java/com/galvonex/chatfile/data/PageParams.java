package com.galvonex.chatfile.data;

/**
 * Where the next page of a folder starts: after fileOffset files and folderOffset folders, at most
 * limit entries.
 */
public class PageParams {

    public int fileOffset;
    public int folderOffset;
    public int limit;

    public PageParams(int fileOffset, int folderOffset, int limit) {
        this.fileOffset = fileOffset;
        this.folderOffset = folderOffset;
        this.limit = limit;
    }
}
