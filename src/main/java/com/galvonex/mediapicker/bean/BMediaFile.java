package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A picked media file: its path (local, or remote with the headers needed to fetch it), MIME type
 * and thumbnail.
 */
public abstract class BMediaFile implements Serializable {

    private String path;
    private String mime;
    private String imgThumbUrl;
    private Map<String, String> headers;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
