package com.galvonex.im.chat.entity;

/**
 * The text a media message carries as its content, shown where the media can't be.
 */
public final class MessageContents {

    public static final String image = "[图片]";
    public static final String tracelessImage = "[悄悄话]";
    public static final String file = "[文件]";

    private MessageContents() {
    }
}
