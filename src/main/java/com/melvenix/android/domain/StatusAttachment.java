package com.melvenix.android.domain;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A picture or file attached to a post or a check-in. Before upload, thumbUrl and originalUrl are
 * local paths; after upload, fileId names the stored file.
 */
public class StatusAttachment implements Serializable {

    public enum AttachmentType {
        UNKNOWN, IMAGE
    }

    protected AttachmentType type = AttachmentType.UNKNOWN;
    protected String fileId;
    protected String thumbUrl;
    protected String originalUrl;
    protected long size;
    protected int rotateDegree;
    public String mContentType;

    public AttachmentType getType() {
        return type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    /** The known size, else the size of the local file behind thumbUrl. */
    public long getSize() {
        if (size > 0 || TextUtils.isEmpty(thumbUrl)) {
            return size;
        }
        return new File(thumbUrl).length();
    }
}
