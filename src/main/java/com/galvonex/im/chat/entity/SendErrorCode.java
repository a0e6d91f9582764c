package com.galvonex.im.chat.entity;

/**
 * Error codes of a message the server would not take.
 */
public final class SendErrorCode {

    private SendErrorCode() {
    }

    /**
     * The server refused the message with a reason of its own (a positive code below 500, or a
     * business code from 1000 up); its text is kept with the failed message.
     */
    public static boolean needRecordErrMsg(int errorCode) {
        return errorCode > 0 && errorCode < 500 || errorCode >= 1000;
    }
}
