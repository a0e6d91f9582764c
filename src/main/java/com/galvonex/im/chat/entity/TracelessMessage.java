package com.galvonex.im.chat.entity;

/**
 * The content every traceless message carries in place of its text, which travels in param.
 */
public final class TracelessMessage {

    public static final String CONTENT = "[悄悄话]";

    private TracelessMessage() {
    }
}
