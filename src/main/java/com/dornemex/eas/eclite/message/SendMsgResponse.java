/*
 * Mutable holder for the result of sending one message: a success flag, or an error code and text,
 * plus the group id, message id and send time the server gave the message, and the SendMessageItem
 * it answers. The class only stores values.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * The server's answer to a sent message (sendItem): whether it was taken, the ids and time the server gave
 * it, or the error.
 */
public class SendMsgResponse {

    /**
     * false until setOk(true).
     */
    private boolean ok;
    /**
     * 0 until set.
     */
    private int errorCode;
    /**
     * null until set.
     */
    private String error;
    private String groupId;
    private String msgId;
    private String sendTime;
    /**
     * Lets the receiver match this answer to the message it sent.
     */
    private SendMessageItem sendItem;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /** The message this answers. */
    public SendMessageItem getSendItem() {
        return sendItem;
    }

    public void setSendItem(SendMessageItem sendItem) {
        this.sendItem = sendItem;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
