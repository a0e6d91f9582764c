package com.melvenix.android.domain;

/**
 * A picture attachment made from a local image file.
 */
public class ImageUrl extends StatusAttachment {

    public ImageUrl(String path) {
        this.type = AttachmentType.IMAGE;
        this.originalUrl = path;
        this.thumbUrl = path;
        this.mContentType = "image/*";
    }
}
