/*
 * Downloads the URL through the base download request, which asks getFilePath where to write; that
 * path is fixed when the request is built.
 */
package com.galvonex.request;

/**
 * Downloads a URL into a given file.
 */
public class NormalDownloadRequest extends AbsDownloadFileRequest {

    private final String filePath;

    public NormalDownloadRequest(String url, DownloadCallback callback, String filePath) {
        super(url, callback);
        this.filePath = filePath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
